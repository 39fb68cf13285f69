/*
 * Binds BasketItemPriceView's four labels by id from a root view and nulls them on unbind. Any
 * missing or mistyped view makes construction throw.
 */
package at.billa.shopping.components.general.ui;

import android.view.View;
import android.widget.TextView;

import at.billa.service.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class BasketItemPriceView_ViewBinding implements Unbinder {

  public BasketItemPriceView target;

  public BasketItemPriceView_ViewBinding(BasketItemPriceView target, View view) {
    this.target = target;

    // Each lookup requires the view to exist and to be of the stated type. The quoted name appears
    // only in the error message.
    target.mHeadlinePrice = Utils.findRequiredViewAsType(view, R.id.headline_price,
        "field 'mHeadlinePrice'", TextView.class);
    target.mItemOldPrice = Utils.findRequiredViewAsType(view, R.id.item_old_price,
        "field 'mItemOldPrice'", TextView.class);
    target.mItemPriceReduction = Utils.findRequiredViewAsType(view, R.id.item_price_reduction,
        "field 'mItemPriceReduction'", TextView.class);
    target.mItemPrice = Utils.findRequiredViewAsType(view, R.id.item_price, "field 'mItemPrice'",
        TextView.class);
  }

  @Override
  public void unbind() {
    BasketItemPriceView target = this.target;
    // After the first unbind, target is null and any further call throws.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mHeadlinePrice = null;
    target.mItemOldPrice = null;
    target.mItemPriceReduction = null;
    target.mItemPrice = null;
  }
}
