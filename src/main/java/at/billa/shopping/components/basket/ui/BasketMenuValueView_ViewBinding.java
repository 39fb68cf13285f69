/*
 * Fills BasketMenuValueView's value text from its view and clears it again. A missing view makes
 * the constructor throw, and a second unbind throws too.
 */
package at.billa.shopping.components.basket.ui;

import android.view.View;
import android.widget.TextView;

import at.billa.service.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class BasketMenuValueView_ViewBinding implements Unbinder {
    public BasketMenuValueView target;

    public BasketMenuValueView_ViewBinding(BasketMenuValueView target, View source) {
        this.target = target;

        target.mBasketValue = Utils.findRequiredViewAsType(source, R.id.basket_value, "field 'mBasketValue'",
            TextView.class);
    }

    @Override
    public void unbind() {
        BasketMenuValueView target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mBasketValue = null;
    }
}
