/*
 * Binds the label, radio button and special-type text of a radio row to its public fields by id,
 * and sets all three to null on unbind. The special-type lookup uses the id specialType and needs
 * a TextView there, or construction throws. Calling unbind a second time throws because the first
 * call already cleared the target.
 */
package at.billa.shopping.components.general.ui;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import at.billa.service.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class RadioButtonItemView_ViewBinding implements Unbinder {
  public RadioButtonItemView target;

  public RadioButtonItemView_ViewBinding(RadioButtonItemView target, View source) {
    this.target = target;

    target.mLabel = Utils.findRequiredViewAsType(source, R.id.label, "field 'mLabel'", TextView.class);
    target.mRadioButton = Utils.findRequiredViewAsType(source, R.id.radio_button, "field 'mRadioButton'", RadioButton.class);
    target.specialTypeView = Utils.findRequiredViewAsType(source, R.id.specialType, "field 'specialTypeView'", TextView.class);
  }

  @Override
  public void unbind() {
    RadioButtonItemView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLabel = null;
    target.mRadioButton = null;
    target.specialTypeView = null;
  }
}
