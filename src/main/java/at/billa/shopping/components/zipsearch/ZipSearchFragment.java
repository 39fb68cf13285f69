/*
 * Lets the user type a four-character postal code, looks it up through DistributorApi off the main
 * thread, shows the matching zip and city, and hands the chosen distributor to DeliveryController.
 * Collaborators are injected in onCreate, while the view listeners and the loading/error helper
 * are set up in onViewCreated. The searching flag records whether the last request was a lookup or
 * a selection, and the status view's retry button uses it to repeat the right one.
 * DeliveryController reports back through onErrorReceived and onFinishRequested, and the latter
 * closes the host activity.
 */
package at.billa.shopping.components.zipsearch;

import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import at.billa.service.R;
import at.billa.shopping.BaseFragment;
import at.billa.shopping.api.DistributorApi;
import at.billa.shopping.api.request.ZipVO;
import at.billa.shopping.api.response.DistributorVO;
import at.billa.shopping.components.general.adapter.SimpleTextWatcher;
import at.billa.shopping.components.general.helper.ViewStateHelper;
import at.billa.shopping.components.general.ui.BillaLoadingView;
import at.billa.shopping.components.general.ui.BillaStatusView;
import at.billa.shopping.controller.DeliveryController;
import at.billa.shopping.controller.TokenController;
import at.billa.shopping.sharedprefs.UserSharedPreferences;
import at.billa.shopping.utils.KeyboardUtils;
import at.billa.shopping.utils.NetworkUtils;
import at.billa.shopping.utils.checks.Checks;

import butterknife.BindView;
import butterknife.OnClick;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import retrofit2.Response;

public class ZipSearchFragment extends BaseFragment implements DeliveryController.Listener {
    @BindView(R.id.zip_input) public EditText mZipInputText;
    @BindView(R.id.zip_status_text) public TextView mZipStatusText;
    @BindView(R.id.select_zip_button) public Button mSelectZipButton;
    @BindView(R.id.billa_loading_view) public BillaLoadingView mBillaLoadingView;
    @BindView(R.id.billa_status_view) public BillaStatusView mBillaStatusView;
    @BindView(R.id.main_container) public ViewGroup mMainContainer;

    public DistributorApi zipApi;
    public DeliveryController zipController;
    public TokenController selectionController;
    public UserSharedPreferences sharedPrefs;

    /**
     * Set only by a successful lookup, and the select button does nothing while it is null. It
     * keeps its value after a later failed lookup, but the button is hidden then.
     */
    public DistributorVO selectedDistributor;
    public ViewStateHelper statusViewHelper;
    /**
     * True once a lookup starts and false once a selection starts; it decides what a retry
     * repeats.
     */
    public boolean searching;

    public static ZipSearchFragment newInstance() {
        return new ZipSearchFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_zip_search, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mBillaStatusView.setOnClickButtonListenerLegacy(this::onStatusRetryClick);
        statusViewHelper = new ViewStateHelper(mMainContainer, mBillaLoadingView, mBillaStatusView);
        mZipInputText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // A complete postal code has been entered: look it up
                if (s.length() == 4) {
                    KeyboardUtils.hideKeyboard(mZipInputText);
                    // Reads the field again rather than using s. The lookup runs asynchronously,
                    // and its result arrives in handleZipFound or handleZipLookupError.
                    searchZip(ZipSearchFragment.this, mZipInputText.getText().toString());
                } else {
                    // Any other length, such as 3 after deleting a digit, clears a red not-found
                    // colour and hides the previous result and the button, so a stale distributor
                    // cannot be selected.
                    mZipInputText.setTextColor(
                            ContextCompat.getColor(getContext(), R.color.app_grey_dark));
                    mZipStatusText.setVisibility(View.GONE);
                    mSelectZipButton.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getComponent().inject(this);
    }

    @OnClick(R.id.select_zip_button) public void onSelectZipButtonClick() {
        if (selectedDistributor != null) {
            searching = false;
            // The loading view stays until DeliveryController reports an error or asks to finish.
            // Passing getDisposables ties the request to this fragment.
            statusViewHelper.showLoading();
            zipController.selectDistributor(selectedDistributor, this, getDisposables());
        }
    }

    @Override public void onErrorReceived(final Throwable t) {
        // Callbacks can arrive after the fragment is detached, and touching views then would fail,
        // so they are ignored.
        if (!isAdded()) return;
        statusViewHelper.showError(t);
    }

    @Override public void onFinishRequested() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    public static void searchZip(ZipSearchFragment fragment, String zip) {
        fragment.lookupZipCode(zip);
    }

    public final void lookupZipCode(String zip) {
        Checks.checkNotNull(zip);
        statusViewHelper.showLoading();
        searching = true;
        // The call runs on the io scheduler so the network work stays off the main thread. Results
        // are observed on the main thread because both handlers update views. The subscription
        // goes into getDisposables so it is disposed together with the fragment.
        getDisposables().add(zipApi.findDistributor(new ZipVO(zip))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::handleZipFound, this::handleZipLookupError));
    }

    private void handleZipFound(final Response response) throws Exception {
        if (!isAdded()) return;
        statusViewHelper.showContent();
        // A non-2xx response, such as 404, is shown as an unknown postal code instead of the error
        // screen.
        if (response.isSuccessful()) {
            selectedDistributor = (DistributorVO) response.body();
            mZipStatusText.setTextColor(ContextCompat.getColor(getContext(), R.color.app_grey_dark));
            mZipStatusText.setText(getString(
                    R.string.service_selection_zip_found,
                    selectedDistributor.getZip(),
                    selectedDistributor.getCity()));
            mZipStatusText.setVisibility(View.VISIBLE);
            mSelectZipButton.setVisibility(View.VISIBLE);
        } else {
            showZipNotFound();
        }
    }

    private void handleZipLookupError(final Throwable t) throws Exception {
        if (!isAdded()) return;
        // The second argument is passed as false. A non-zero state shows the error view with
        // retry, while zero shows the not-found message inline instead.
        int connectionState = NetworkUtils.getConnectionState(getContext(), false);

        if (connectionState != 0) {
            statusViewHelper.showError(t);
        } else {
            statusViewHelper.showContent();
            showZipNotFound();
        }
    }

    public final void showZipNotFound() {
        mSelectZipButton.setVisibility(View.GONE);
        mZipInputText.setTextColor(ContextCompat.getColor(getContext(), R.color.app_billa_red));
        mZipStatusText.setTextColor(ContextCompat.getColor(getContext(), R.color.app_billa_red));
        mZipStatusText.setText(R.string.service_selection_zip_not_found);
        mZipStatusText.setVisibility(View.VISIBLE);
        KeyboardUtils.showKeyboard(getContext(), mZipInputText);
    }

    private void onStatusRetryClick(View view) {
        // Repeats whichever request failed last, using the text currently in the field.
        if (searching) {
            lookupZipCode(mZipInputText.getText().toString());
        } else {
            onSelectZipButtonClick();
        }
    }

    @Override
    public void trackAddressScreen() {
        getTracker().trackPage("Lieferung:Adresse");
    }
}
