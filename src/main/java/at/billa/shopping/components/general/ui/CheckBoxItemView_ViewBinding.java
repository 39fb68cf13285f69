/*
 * Looks up the label and check box of a check box row by id and stores them in its public fields,
 * then sets both to null on unbind. A missing id or a wrong view type fails in the constructor,
 * and a second unbind throws because the target reference is cleared first.
 */
package at.billa.shopping.components.general.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import at.billa.service.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class CheckBoxItemView_ViewBinding implements Unbinder {
  public CheckBoxItemView target;

  public CheckBoxItemView_ViewBinding(CheckBoxItemView target, View source) {
    this.target = target;

    target.mLabel = Utils.findRequiredViewAsType(source, R.id.label, "field 'mLabel'", TextView.class);
    target.mCheckBox = Utils.findRequiredViewAsType(source, R.id.check_box, "field 'mCheckBox'", CheckBox.class);
  }

  @Override
  public void unbind() {
    CheckBoxItemView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLabel = null;
    target.mCheckBox = null;
  }
}
