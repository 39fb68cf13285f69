/*
 * Drives the delivery part of checkout through three info cards: delivery time, delivery address
 * and collect-payment delivery. Binding and init attach two toggles and a billing card. User
 * toggles write to the shared AddressFlowModel and notify the fragment, while refresh copies the
 * model back into the toggles. update fills the cards, partly through background lookups whose
 * results arrive on the main thread, and isValid reports whether all three cards are enabled.
 */
package at.billa.shopping.components.checkout;

import android.view.View;
import android.widget.CompoundButton;

import at.billa.service.R;
import at.billa.shopping.api.response.AddressVO;
import at.billa.shopping.api.response.CustomerVO;
import at.billa.shopping.api.response.DistributorVO;
import at.billa.shopping.components.checkout.ui.CheckoutFragment;
import at.billa.shopping.components.checkout.ui.CheckoutInfoView;
import at.billa.shopping.components.checkout.ui.ToggleInfoView;
import at.billa.shopping.components.deliveryaddresses.presentation.DeliveryAddressesActivity;
import at.billa.shopping.components.general.helper.AddressHelper;
import at.billa.shopping.components.general.helper.DateFormatter;
import at.billa.shopping.components.general.model.AddressFlowModel;
import at.billa.shopping.components.general.model.DeliverySelection;
import at.billa.shopping.domain.usecases.AddressUseCase;
import at.billa.shopping.repos.CustomerRepository;
import at.billa.shopping.utils.checks.Checks;
import at.billa.shopping.utils.optional.Optional;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.List;

public class CheckoutDeliveryHelper extends BaseCheckoutPresenter {

    @BindView(R.id.delivery_time_info_view)
    public CheckoutInfoView mTimeInfoView;

    @BindView(R.id.delivery_address_info_view)
    public CheckoutInfoView mAddressInfoView;

    @BindView(R.id.collect_payment_delivery_info_view)
    public CheckoutInfoView mPaymentDeliveryInfoView;

    public AddressUseCase useCase;
    public CustomerRepository repository;
    /**
     * Shared checkout state holding the driver-call and another-billing flags, which the toggles
     * write and refresh reads.
     */
    public AddressFlowModel model;

    public CheckoutDeliveryHelper(View view, CheckoutFragment fragment, AddressFlowModel model, AddressUseCase useCase, CustomerRepository repository) {
        super(fragment);
        Checks.notNull(view);
        Checks.notNull(fragment);
        Checks.notNull(model);

        this.model = model;
        this.useCase = useCase;
        this.repository = repository;
        // Both calls below use the bound cards, so binding has to happen first.
        ButterKnife.bind(this, view);
        bindTimeView(mTimeInfoView);
        init();
    }

    private void onTimeToggled(CompoundButton requestCallSwitch, boolean checked) {
        // isPressed limits this to changes the user makes by pressing the switch. A checked state
        // set from code, as in refresh, is not written back into the model or reported to the
        // fragment.
        if (requestCallSwitch.isPressed()) {
            model.setDeliveryTimeEnabled(checked);
            getFragment().onDeliveryChanged();
        }
    }

    private void onAddressHeaderClick(View view) {
        getFragment().startActivity(DeliveryAddressesActivity.createIntent(getFragment().getContext(), true));
    }

    private void onAnotherBillingToggled(CompoundButton compoundButton, boolean checked) {
        // Same press check as for the time switch. The model is updated first, then the billing
        // card and the fragment's billing area, and the fragment is told of the change last.
        if (compoundButton.isPressed()) {
            model.setAnotherBillingAddress(checked);
            updateAddressSection(checked);
            getFragment().setAnotherBillingVisible(checked);
            getFragment().onDeliveryChanged();
        }
    }

    /**
     * Called on the main thread with the customer from update's lookup. The address card is filled
     * only when both objects exist and the first delivery address has the distributor's zip. For
     * example, zips 1010 and 1010 fill it, while 1010 and 1020 leave it unfilled. The payment
     * card's enabled state follows that result.
     */
    private void loadDeliveryAddress(DistributorVO distributorVO, CustomerVO customerVO) throws Exception {
        boolean isFilled = false;

        if (customerVO != null && distributorVO != null) {
            String zip = distributorVO.getZip().isEmpty() ? "" : distributorVO.getZip();
            // A missing list is replaced by an empty one before the first entry is picked.
            List<AddressVO> addresses = customerVO.getDeliveryAddresses() == null ? Collections.emptyList() : customerVO.getDeliveryAddresses();
            Optional<AddressVO> address = AddressHelper.firstOrEmpty(addresses);

            // only show the first delivery address if it lies in the distributor's zip area
            if (address.isPresent() && address.get().getZip().equals(zip)) {
                mAddressInfoView.setFilledSubHeadline(AddressHelper.formatAddress(address.get(), false));
                isFilled = true;
            }

        }
        mAddressInfoView.setFilledState(isFilled);
        mPaymentDeliveryInfoView.setEnabled(isFilled);
    }

    /**
     * A null billing address shows the prompt to choose one instead of the filled headline and
     * address.
     */
    private void showBillingAddress(CheckoutInfoView customViewTwo, AddressVO addressVO) throws Exception {
        customViewTwo.setFilledState(addressVO != null);
        if (addressVO != null) {
            customViewTwo.setFilledHeadline(getFragment().getString(R.string.checkout_billing_address));
            customViewTwo.setFilledSubHeadline(AddressHelper.formatAddress(addressVO, false));
        } else {
            customViewTwo.setNotFilledHeadline(getFragment().getString(R.string.checkout_select_billing_address));
        }
    }

    /**
     * Enabled here means the card's disabled overlay is hidden, as CheckoutInfoView.isEnabled
     * defines it.
     */
    public boolean isValid() {
        return mAddressInfoView.isEnabled() && mTimeInfoView.isEnabled() && mPaymentDeliveryInfoView.isEnabled();
    }

    /**
     * Must run after binding. It adds the driver-call toggle to the time card, plus a header click
     * and an another-billing toggle to the address card, then sets the billing card. The final
     * updateAddressSection call relies on that card already being set.
     */
    public final void init() {
        ToggleInfoView requestCallInfoView = new ToggleInfoView(getFragment().getContext());
        requestCallInfoView.setHeadline(getFragment().getString(R.string.checkout_driver_call));
        requestCallInfoView.showSwitch();
        mTimeInfoView.setCustomViewOne(requestCallInfoView);
        mTimeInfoView.setCustomOneVisible(true);
        requestCallInfoView.setOnToggleChangeListener((compoundButton, checked) -> onTimeToggled(compoundButton, checked));


        mAddressInfoView.setHeaderClickListener(view -> onAddressHeaderClick(view));

        ToggleInfoView anotherBillingAddressInfoView = new ToggleInfoView(getFragment().getContext());
        anotherBillingAddressInfoView.setHeadline(getFragment().getString(R.string.checkout_another_billing_address));
        mAddressInfoView.setCustomViewOne(anotherBillingAddressInfoView);
        mAddressInfoView.setCustomOneVisible(true);
        anotherBillingAddressInfoView.setOnToggleChangeListener((compoundButton, checked) -> onAnotherBillingToggled(compoundButton, checked));

        CheckoutInfoView customViewTwo = new CheckoutInfoView(getFragment().getContext());
        customViewTwo.setLeftIcon(R.drawable.ic_region_dark);
        setupRegionView(customViewTwo);
        mAddressInfoView.setCustomViewTwo(customViewTwo);
        updateAddressSection(model.isAnotherBillingAddress());
    }


    /**
     * The casts assume the toggle views that init put in as custom view one.
     */
    public void refresh() {
        if (mTimeInfoView.getCustomViewOne().isPresent()) {
            ((ToggleInfoView) mTimeInfoView.getCustomViewOne().get()).setChecked(model.isDeliveryTimeEnabled());
        }

        if (mAddressInfoView.getCustomViewOne().isPresent()) {
            ((ToggleInfoView) mAddressInfoView.getCustomViewOne().get()).setChecked(model.isAnotherBillingAddress());
        }
    }

    public void update(DeliverySelection deliverySelection, DistributorVO distributorVO) {
        updateAddressSection(model.isAnotherBillingAddress());

        // The time card is filled only when a selection exists and both slot dates are non-empty.
        // It then reads as the formatted date, a comma and the formatted range.
        if (deliverySelection != null && !deliverySelection.getTimeSlot().getFromDate().isEmpty() && !deliverySelection.getTimeSlot().getToDate().isEmpty()) {
            String headLine = DateFormatter.formatDate(deliverySelection.getTimeSlot().getFromDate(), true);
            String subHeadLine = DateFormatter.formatRange(deliverySelection.getTimeSlot().getFromDate(), deliverySelection.getTimeSlot().getToDate(), getFragment().getContext());
            mTimeInfoView.setFilledSubHeadline(headLine + ", " + subHeadLine);
            mTimeInfoView.setFilledState(true);
        } else {
            mTimeInfoView.setFilledState(false);
        }

        // Without a selection, the address and payment cards are both disabled. With one, the
        // address card is enabled now, and the payment card is settled once the lookup returns.
        if (deliverySelection != null) {
            mAddressInfoView.setEnabled(true);
            // The lookup runs on the io scheduler and is handled on the main thread, where views
            // may be touched. The fragment keeps the subscription.
            Disposable disposable = useCase.getAddresses(false)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(customerVO -> loadDeliveryAddress(distributorVO, customerVO));
            getFragment().addDisposable(disposable);
        } else {
            mAddressInfoView.setEnabled(false);
            mPaymentDeliveryInfoView.setEnabled(false);
        }
    }

    public void setContentVisible(boolean visible) {
        mAddressInfoView.setVisibility(visible ? View.VISIBLE : View.GONE);
        mTimeInfoView.setVisibility(visible ? View.VISIBLE : View.GONE);
        mPaymentDeliveryInfoView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public final void updateAddressSection(boolean visible) {
        mAddressInfoView.setCustomTwoVisible(visible);
        if (visible) {
            // get() requires setCustomViewTwo to have run, as init does before its own call. Each
            // visible call starts a fresh lookup.
            CheckoutInfoView customViewTwo = (CheckoutInfoView) mAddressInfoView.getCustomViewTwo().get();
            Disposable disposable = repository.getBillingAddress()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(addressVO -> showBillingAddress(customViewTwo, addressVO));
            getFragment().addDisposable(disposable);
        }
    }
}
