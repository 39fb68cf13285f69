/*
 * Extends the address-form binding with a click handler on the save button that calls
 * AccountInputFragment.onClickSaveAddressButton.
 */
package at.billa.shopping.components.account;

import android.view.View;

import at.billa.service.R;
import at.billa.shopping.components.addressinput.AbstractAddressInputFragment_ViewBinding;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public final class AccountInputFragment_ViewBinding extends AbstractAddressInputFragment_ViewBinding {

  public AccountInputFragment target2;

  public View saveAddressButton;

  public AccountInputFragment_ViewBinding(AccountInputFragment newTarget2, View newSource) {
    super(newTarget2, newSource);
    this.target2 = newTarget2;

    saveAddressButton = Utils.findRequiredView(newSource, R.id.save_address_button, "method 'onClickSaveAddressButton'");
    // DebouncingOnClickListener ignores rapid repeated clicks, so one tap starts one save. A View
    // holds a single click listener, so this replaces any listener set earlier.
    saveAddressButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        newTarget2.onClickSaveAddressButton();
      }
    });
  }

  @Override
  public void unbind() {

    if (target2 == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    target2 = null;
    // This class's own listener and fields are cleared before super.unbind. A null target2 marks
    // the binding as released, so a second unbind throws.
    saveAddressButton.setOnClickListener(null);
    saveAddressButton = null;
    super.unbind();
  }
}
