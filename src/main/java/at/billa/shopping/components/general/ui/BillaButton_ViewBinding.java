/*
 * Binds BillaButton's five views by id from a root view and nulls them on unbind. Any missing or
 * mistyped view makes construction throw, and a second unbind throws.
 */
package at.billa.shopping.components.general.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import at.billa.service.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class BillaButton_ViewBinding implements Unbinder {

  public BillaButton target;

  public BillaButton_ViewBinding(BillaButton target, View view) {
    this.target = target;

    // The decrease control is looked up as an ImageView and the increase control as a ViewGroup.
    // Each must match the type in the layout.
    target.mDecreaseButton = Utils.findRequiredViewAsType(view, R.id.decrease,
        "field 'mDecreaseButton'", ImageView.class);
    target.mIncreaseButton = Utils.findRequiredViewAsType(view, R.id.increase,
        "field 'mIncreaseButton'", ViewGroup.class);
    target.mCartIcon = Utils.findRequiredViewAsType(view, R.id.cart_icon, "field 'mCartIcon'",
        ImageView.class);
    target.mCounter = Utils.findRequiredViewAsType(view, R.id.counter, "field 'mCounter'",
        TextView.class);
    target.mIncreaseIcon = Utils.findRequiredViewAsType(view, R.id.increase_icon,
        "field 'mIncreaseIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    BillaButton target = this.target;
    // Prevents unbinding twice.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mDecreaseButton = null;
    target.mIncreaseButton = null;
    target.mCartIcon = null;
    target.mCounter = null;
    target.mIncreaseIcon = null;
  }
}
