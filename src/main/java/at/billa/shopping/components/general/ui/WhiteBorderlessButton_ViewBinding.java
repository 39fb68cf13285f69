/*
 * Assigns the TextView with id button to the borderless button's field and sets it to null on
 * unbind. Construction throws if that id is missing or the view is not a TextView, and unbinding
 * twice throws because the first call clears the target.
 */
package at.billa.shopping.components.general.ui;

import android.view.View;
import android.widget.TextView;

import at.billa.service.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class WhiteBorderlessButton_ViewBinding implements Unbinder {
  public WhiteBorderlessButton target;

  public WhiteBorderlessButton_ViewBinding(WhiteBorderlessButton target, View source) {
    this.target = target;

    target.mButton = Utils.findRequiredViewAsType(source, R.id.button, "field 'mButton'", TextView.class);
  }

  @Override
  public void unbind() {
    WhiteBorderlessButton target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mButton = null;
  }
}
