package at.billa.shopping.components.checkout;

import at.billa.service.R;
import at.billa.shopping.components.addressinput.AddressInputActivity;
import at.billa.shopping.components.checkout.ui.CheckoutFragment;
import at.billa.shopping.components.checkout.ui.CheckoutInfoView;
import at.billa.shopping.components.dayslot.ui.DaySlotActivity;

/**
 * Base of the checkout's section helpers: the fragment they act for, the time card (opens the time-slot choice) and
 * the billing-address row (opens the billing address input).
 */
public abstract class BaseCheckoutPresenter {

    private final CheckoutFragment fragment;

    public BaseCheckoutPresenter(CheckoutFragment fragment) {
        this.fragment = fragment;
    }

    public CheckoutFragment getFragment() {
        return fragment;
    }

    public void bindTimeView(CheckoutInfoView timeView) {
        timeView.setLeftIcon(R.drawable.ic_region_dark);
        timeView.setNotFilledHeadline(fragment.getString(R.string.checkout_select_time));
        timeView.setFilledHeadline(fragment.getString(R.string.checkout_time));
        timeView.setHeaderClickListener(view -> fragment.startActivity(DaySlotActivity.newIntent(fragment.requireContext())));
    }

    public void setupRegionView(CheckoutInfoView regionView) {
        regionView.setHeaderClickListener(view -> fragment.startActivity(AddressInputActivity.Companion.createIntent(fragment.requireContext())));
    }
}
