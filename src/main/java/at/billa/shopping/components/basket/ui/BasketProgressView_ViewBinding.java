/*
 * Connects the views of a BasketProgressView to its fields. The constructor looks each view up by
 * id inside the source view and assigns it to the target, and unbind releases them again, so
 * binding must come first and unbind may run only once.
 */
package at.billa.shopping.components.basket.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import at.billa.service.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class BasketProgressView_ViewBinding implements Unbinder {
    public BasketProgressView target;

    /**
     * Each lookup throws, naming the field, if source has no view with that id or the typed lookup
     * finds a different type. The progress bar is kept as a plain View, so its lookup has no type
     * check.
     */
    public BasketProgressView_ViewBinding(BasketProgressView target, View source) {
        this.target = target;

        target.mMinOrderValue = Utils.findRequiredViewAsType(source, R.id.min_order_value, "field 'mMinOrderValue'", TextView.class);
        target.mCurrentBasketValueLeft = Utils.findRequiredViewAsType(source, R.id.current_basket_value_left, "field 'mCurrentBasketValueLeft'", TextView.class);
        target.mCurrentBasketValueRight = Utils.findRequiredViewAsType(source, R.id.current_basket_value_right, "field 'mCurrentBasketValueRight'", TextView.class);
        target.mProgressBar = Utils.findRequiredView(source, R.id.progress_bar, "field 'mProgressBar'");
        target.mArrowIcon = Utils.findRequiredViewAsType(source, R.id.arrow, "field 'mArrowIcon'", ImageView.class);
    }

    @Override
    public void unbind() {
        BasketProgressView target = this.target;
        // A second unbind finds target already null and throws instead of clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mMinOrderValue = null;
        target.mCurrentBasketValueLeft = null;
        target.mCurrentBasketValueRight = null;
        target.mProgressBar = null;
        target.mArrowIcon = null;
    }
}
