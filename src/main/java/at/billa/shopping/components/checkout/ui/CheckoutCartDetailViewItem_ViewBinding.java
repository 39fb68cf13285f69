/*
 * Connects the quantity, title and price text views of a CheckoutCartDetailViewItem to its fields,
 * and nulls them in unbind.
 */
package at.billa.shopping.components.checkout.ui;

import android.view.View;
import android.widget.TextView;

import at.billa.service.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class CheckoutCartDetailViewItem_ViewBinding implements Unbinder {
  public CheckoutCartDetailViewItem target;

  public CheckoutCartDetailViewItem_ViewBinding(CheckoutCartDetailViewItem target, View source) {
    this.target = target;

    target.mQuantity = Utils.findRequiredViewAsType(source, R.id.quantity, "field 'mQuantity'", TextView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mPrice = Utils.findRequiredViewAsType(source, R.id.price, "field 'mPrice'", TextView.class);
  }

  @Override
  public void unbind() {
    CheckoutCartDetailViewItem target = this.target;
    // Unbinding twice throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mQuantity = null;
    target.mTitle = null;
    target.mPrice = null;
  }
}
