/*
 * Binds DeliveryPassAlreadyBoughtView's hint label by id from a source view and clears it on
 * unbind. A missing or mistyped view makes the constructor throw.
 */
package at.billa.shopping.components.general.listarticle.ui;

import android.view.View;
import android.widget.TextView;

import at.billa.service.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class DeliveryPassAlreadyBoughtView_ViewBinding implements Unbinder {
  public DeliveryPassAlreadyBoughtView target;

  public DeliveryPassAlreadyBoughtView_ViewBinding(DeliveryPassAlreadyBoughtView target, View source) {
    this.target = target;

    target.mExpireHint = Utils.findRequiredViewAsType(source, R.id.text1, "field 'mExpireHint'",
        TextView.class);
  }

  @Override
  public void unbind() {
    DeliveryPassAlreadyBoughtView target = this.target;
    // Guards against a second unbind once target has been cleared.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mExpireHint = null;
  }
}
