/*
 * Wires four child views found under a source view into the public fields of a search view target,
 * and sets them back to null on unbind. The constructor does every lookup at once, so a layout
 * that lacks any of the ids fails there rather than on later use.
 */
package at.billa.shopping.components.general.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import at.billa.service.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class BillaSearchView_ViewBinding implements Unbinder {
  public BillaSearchView target;

  public BillaSearchView_ViewBinding(BillaSearchView target, View source) {
    this.target = target;

    target.mSearchInput = Utils.findRequiredViewAsType(source, R.id.search_input, "field 'mSearchInput'", EditText.class);
    target.mBackButton = Utils.findRequiredViewAsType(source, R.id.back_button, "field 'mBackButton'", ImageButton.class);
    target.mEraseButton = Utils.findRequiredViewAsType(source, R.id.erase_button, "field 'mEraseButton'", ImageButton.class);
    target.mSeparator = Utils.findRequiredView(source, R.id.separator, "field 'mSeparator'");
  }

  @Override
  public void unbind() {
    BillaSearchView target = this.target;
    // A second unbind lands here because the first call already set the target reference to null,
    // so each binding can be unbound only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSearchInput = null;
    target.mBackButton = null;
    target.mEraseButton = null;
    target.mSeparator = null;
  }
}
