/*
 * Adds click handlers for the save button, erase button and lift label of an AddressInputFragment
 * on top of the base binding, and removes them in unbind before the base unbind runs.
 */
package at.billa.shopping.components.addressinput;

import android.view.View;

import at.billa.service.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class AddressInputFragment_ViewBinding extends AbstractAddressInputFragment_ViewBinding {
  public AddressInputFragment addressInputTarget;

  public View saveAddressClickView;

  public View eraseAddressClickView;

  public View liftLabelClickView;

  /**
   * super binds all fields first; the new listener on the save button then replaces the one the
   * base constructor set, and both call onClickSaveAddressButton on the same fragment.
   */
  public AddressInputFragment_ViewBinding(final AddressInputFragment target, View source) {
    super(target, source);

    this.addressInputTarget = target;

    View view;
    view = Utils.findRequiredView(source, R.id.save_address_button, "method 'onClickSaveAddressButton'");
    saveAddressClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickSaveAddressButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.erase_address_button, "method 'onClickEraseAddressButton'");
    eraseAddressClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickEraseAddressButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.lift_label, "method 'onLiftContainerClick'");
    liftLabelClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onLiftContainerClick();
      }
    });
  }

  @Override
  public void unbind() {
    AddressInputFragment target = this.addressInputTarget;
    // A second call fails here, before super.unbind, which has its own check on its target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.addressInputTarget = null;


    saveAddressClickView.setOnClickListener(null);
    saveAddressClickView = null;
    eraseAddressClickView.setOnClickListener(null);
    eraseAddressClickView = null;
    liftLabelClickView.setOnClickListener(null);
    liftLabelClickView = null;

    super.unbind();
  }
}
