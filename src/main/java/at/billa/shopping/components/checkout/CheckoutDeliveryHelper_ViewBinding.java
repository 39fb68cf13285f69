/*
 * Connects the three info cards of a CheckoutDeliveryHelper to its fields by id inside the given
 * view. unbind nulls them again and may run only once.
 */
package at.billa.shopping.components.checkout;

import android.view.View;

import at.billa.service.R;
import at.billa.shopping.components.checkout.ui.CheckoutInfoView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class CheckoutDeliveryHelper_ViewBinding implements Unbinder {
    public CheckoutDeliveryHelper target;

    /**
     * Any missing id, or a view that is not a CheckoutInfoView, makes the constructor throw,
     * naming the field.
     */
    public CheckoutDeliveryHelper_ViewBinding(CheckoutDeliveryHelper target, View source) {
        this.target = target;

        target.mAddressInfoView = Utils.findRequiredViewAsType(source, R.id.delivery_address_info_view, "field 'mAddressInfoView'", CheckoutInfoView.class);
        target.mTimeInfoView = Utils.findRequiredViewAsType(source, R.id.delivery_time_info_view, "field 'mTimeInfoView'", CheckoutInfoView.class);
        target.mPaymentDeliveryInfoView = Utils.findRequiredViewAsType(source, R.id.collect_payment_delivery_info_view, "field 'mPaymentDeliveryInfoView'", CheckoutInfoView.class);
    }

    @Override
    public void unbind() {
        CheckoutDeliveryHelper target = this.target;
        // The target is cleared before its fields, so a repeated unbind throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mAddressInfoView = null;
        target.mTimeInfoView = null;
        target.mPaymentDeliveryInfoView = null;
    }
}
