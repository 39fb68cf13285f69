/*
 * Fills BasketMinOrderValueView's headline, progress view and reached text from its view, and
 * clears them again. Each is looked up by id and cast to its type. A missing view makes the
 * constructor throw.
 */
package at.billa.shopping.components.basket.ui;

import android.view.View;
import android.widget.TextView;

import at.billa.service.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class BasketMinOrderValueView_ViewBinding implements Unbinder {
    public BasketMinOrderValueView target;

    public BasketMinOrderValueView_ViewBinding(BasketMinOrderValueView target, View source) {
        this.target = target;

        target.mHeadline = Utils.findRequiredViewAsType(source, R.id.filled_headline, "field 'mHeadline'",
            TextView.class);
        target.mBasketProgressView = Utils.findRequiredViewAsType(source, R.id.basket_progress_view,
            "field 'mBasketProgressView'", BasketProgressView.class);
        target.mMinOrderReached = Utils.findRequiredViewAsType(source, R.id.basket_minimum_reached_text,
            "field 'mMinOrderReached'", TextView.class);
    }

    @Override
    public void unbind() {
        BasketMinOrderValueView target = this.target;
        if (target == null) {
            // A second unbind fails here, because the first call already set target to null.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mHeadline = null;
        target.mBasketProgressView = null;
        target.mMinOrderReached = null;
    }
}
