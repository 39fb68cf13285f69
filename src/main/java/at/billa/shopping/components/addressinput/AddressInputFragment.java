/*
 * Drives the address form for creating, editing and deleting a customer's billing or delivery
 * address. newInstance packs the address type, optional address and zip/city pre-fill into
 * arguments; onCreate reads them to pick the screen title and tracking tag, and onViewCreated sets
 * up fields, validators and visibility by type before filling the form from the address. Save
 * validates every field, builds an AddressVO and sends a create or update call, while erase asks
 * for confirmation and sends a remove call. Both calls run on an io thread and are handled on the
 * main thread, storing the returned customer and finishing the activity on success. AliasWatcher
 * keeps the alias in step with street, zip and city until the user edits it, using the shared
 * aliasChangedByUser and updatingFields flags.
 */
package at.billa.shopping.components.addressinput;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import at.billa.service.R;
import at.billa.shopping.api.request.EditAddressVO;
import at.billa.shopping.api.response.AddressVO;
import at.billa.shopping.api.response.AttentionalInfoVO;
import at.billa.shopping.api.response.CustomerVO;
import at.billa.shopping.api.response.ElevatorValueVO;
import at.billa.shopping.api.response.FloorValueVO;
import at.billa.shopping.api.response.ReweErrorVO;
import at.billa.shopping.common.ApiError;
import at.billa.shopping.components.general.adapter.SimpleTextWatcher;
import at.billa.shopping.components.general.helper.ViewStateHelper;
import at.billa.shopping.components.general.validator.LengthValidator;
import at.billa.shopping.components.general.validator.PhoneNumberValidator;
import at.billa.shopping.logger.Logger;
import at.billa.shopping.utils.KeyboardUtils;
import at.billa.shopping.utils.optional.Optional;

import butterknife.OnClick;

import com.google.gson.Gson;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class AddressInputFragment extends AbstractAddressInputFragment {

    /**
     * True once the alias holds text other than the one generated from street, zip and city; while
     * false, edits to those fields overwrite the alias. It survives recreation through
     * onSaveInstanceState.
     */
    public boolean               aliasChangedByUser = false;
    /**
     * Set while the code itself writes field text, so AliasWatcher ignores those changes; it must
     * go back to false afterwards or alias tracking stops.
     */
    public boolean               updatingFields     = false;
    /**
     * Screen tracking tag, chosen in onCreate from the address type and whether an existing
     * address is being edited.
     */
    public String                title;

    /**
     * Static accessors used by AliasWatcher; each setter returns the value it stored.
     */
    public static boolean isUpdatingFields(AddressInputFragment fragment) {
        return fragment.updatingFields;
    }

    public static boolean setUpdatingFields(AddressInputFragment fragment, boolean updatingFields) {
        fragment.updatingFields = updatingFields;
        return updatingFields;
    }

    public static boolean isAliasChangedByUser(AddressInputFragment fragment) {
        return fragment.aliasChangedByUser;
    }

    public static boolean setAliasChangedByUser(AddressInputFragment fragment, boolean aliasChangedByUser) {
        fragment.aliasChangedByUser = aliasChangedByUser;
        return aliasChangedByUser;
    }

    /**
     * Result handler for deleteAddress. isAdded skips a response that arrives after the fragment
     * has left its activity. On success the returned customer replaces the stored one and the
     * screen closes; otherwise the response is shown through errorHandler as an ApiError.
     */
    private void handleEditResponse(Response<CustomerVO> response) throws Exception {
        if (isAdded()) {
            if (response.isSuccessful()) {
                customerRepository.setCustomer(response.body());
                if (getActivity() != null) {
                    getActivity().finish();
                }
            } else {
                errorHandler.showError(new ApiError(response), true);
            }
        }
    }

    /**
     * Failure of the delete call itself, shown only while the fragment is still added.
     */
    private void handleEditError(Throwable throwable) throws Exception {
        if (isAdded()) {
            errorHandler.showError(throwable, true);
        }
    }

    private void onEraseConfirmed(DialogInterface dialog, int which) {
        deleteAddress();
    }

    /**
     * Result handler for create and update. On success a saved billing address (type 1) is also
     * recorded in addressFlowModel before the content is restored and the screen closes. On
     * failure the error body is parsed as a ReweErrorVO: code 20010 gets its own dialog and
     * returns early, while a missing body, a null parse result, another code or unparsable JSON
     * falls through to the generic error view.
     */
    private void handleSaveResponse(Response<CustomerVO> response) throws Exception {
        if (isAdded() && getActivity() != null) {
            if (response.isSuccessful()) {
                customerRepository.setCustomer(response.body());

                if (addressType == 1) {
                    addressFlowModel.setBillingAddressSaved(true);
                }
                errorHandler.showContent();
                getActivity().finish();
            } else {
                try {
                    ResponseBody errorBody = response.errorBody();
                    if (errorBody != null) {
                        ReweErrorVO reweError = new Gson().fromJson(errorBody.string(), ReweErrorVO.class);
                        // 20010: the maximum number of addresses is reached
                        if (reweError != null && reweError.getErrorCode() == 20010) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                            builder.setTitle(R.string.address_input_dialog_max_addresses_title);
                            builder.setMessage(R.string.address_input_dialog_max_addresses_message);
                            builder.setPositiveButton(android.R.string.ok, null);
                            builder.show();

                            // The dialog stands in for the error view, so the loading state shown
                            // by the save click is cleared here.
                            errorHandler.showContent();
                            return;
                        }
                    }
                } catch (com.google.gson.JsonSyntaxException jsonException) {
                    // A malformed body is only logged; control continues to the generic error
                    // below.
                    Logger.logError(jsonException, null);
                }
                errorHandler.showError(new ApiError(response), true);
            }
        }
    }

    /**
     * Failure of the create or update call itself, shown only while the fragment still has a
     * context.
     */
    private void handleSaveError(Throwable throwable) throws Exception {
        if (isAdded() && getContext() != null) {
            errorHandler.showError(throwable, true);
        }
    }

    /**
     * Retry button of the error view: the held academic titles and countries are dropped before
     * loadDropdownData runs again.
     */
    private void onErrorRetry(View v) {
        academicTitles = null;
        countries = null;
        loadDropdownData();
    }

    /**
     * Zip and city are stored only when non-null, and onViewCreated pre-fills a field only when
     * its key is present; fixCity then decides whether those two fields stay editable. An
     * addressViewType of 1 means billing, any other value delivery.
     */
    public static AddressInputFragment newInstance(String title, int addressViewType, AddressVO address,
            String preFillZip,
            String preFillCity, boolean fixCity) {
        Bundle args = new Bundle();
        args.putInt("BUNDLE_ADDRESS_VIEW_TYPE", addressViewType);
        if (address != null) {
            args.putParcelable("BUNDLE_ADDRESS", address);
        }
        if (preFillZip != null) {
            args.putString("BUNDLE_PRE_FILL_ZIP", preFillZip);
        }
        if (preFillCity != null) {
            args.putString("BUNDLE_PRE_FILL_CITY", preFillCity);
        }
        args.putBoolean("BUNDLE_FIX_CITY", fixCity);
        args.putString("BUNDLE_TITLE", title);

        AddressInputFragment fragment = new AddressInputFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void trackScreenView() {
        getScreenTracker().trackScreen(title);
    }

    /**
     * Uses the non-short-circuit & so every field runs its validators and shows its own error even
     * after an earlier one failed; with an empty forename and surname, both get marked rather than
     * only the first.
     */
    @Override
    public boolean validateInput() {
        return mGender.validate() & mForename.validate() & mSurname.validate() & mStreetHouseNumber.validate() & mZip.validate() & mCity.validate() & mCountry.validate()
                & mPhoneNumber.validate();
    }

    /**
     * Does nothing while addressController refuses to proceed or when no existing address is
     * loaded. The result goes through handleEditResponse, the same path as an edit, and the
     * subscription joins the fragment's disposables.
     */
    public final void deleteAddress() {
        if (addressController.canProceed() && address != null) {
            errorHandler.showLoading();
            getDisposables().add(addressApi.removeAddress(address.getAddressId())
                          .subscribeOn(Schedulers.io())
                          .observeOn(AndroidSchedulers.mainThread())
                          .subscribe(t -> handleEditResponse(t),
                                  e -> handleEditError(e)));
        }
    }

    /**
     * The dialog is built once and reused, and the isShowing check stops a second tap from showing
     * it again. Confirming reaches deleteAddress through onEraseConfirmed.
     */
    @OnClick(R.id.erase_address_button)
    public void onClickEraseAddressButton() {
        if (dialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(getString(R.string.address_input_dialog_delete_address_title));
            builder.setMessage(R.string.address_input_dialog_delete_address_message);
            builder.setNegativeButton(R.string.cancel, null);
            builder.setPositiveButton(R.string.erase, (dialog, which) -> onEraseConfirmed(dialog, which));
            dialog = builder.create();
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Order matters: validation errors stop the save before anything else, the keyboard is hidden
     * next, and the loading view appears only once addressController allows a request.
     */
    @OnClick(R.id.save_address_button)
    @Override
    public void onClickSaveAddressButton() {
        if (!validateInput()) {
            return;
        }

        // hide keyboard
        if (getActivity() != null && getActivity().getCurrentFocus() != null) {
            KeyboardUtils.hideKeyboard(getActivity().getCurrentFocus());
        }

        if (!addressController.canProceed()) {
            return;
        }
        errorHandler.showLoading();

        // fetch values from fields
        String titleCode = selectedAcademicTitle == null ? "" : selectedAcademicTitle.getTitleCode();

        // The gender field holds a localized label, so it is mapped back to the API codes by
        // comparing it with the same strings; text matching neither label leaves an empty code.
        String genderStr = mGender.getText().toString();
        String genderTypeCode = "";
        if (genderStr.equals(getString(R.string.address_input_gender_female))) {
            genderTypeCode = "Female";
        }
        else if (genderStr.equals(getString(R.string.address_input_gender_male))) {
            genderTypeCode = "Male";
        }

        // build address object
        Single<Response<CustomerVO>> saveAddressCall;
        // A new address is sent with id 0, primary false and empty mobile fields. An existing one
        // keeps its id, type and mobile fields from the loaded address.
        if (address == null) {
            // new address
            String addressType = this.addressType == 1 ? "Billing" : "Delivery";
            // an empty alias is generated from the address
            if (mAlias.getText().length() == 0) {
                // Example: street "A 1", zip "1234" and city "B" give "A 1 1234 B", and trim
                // removes the spaces left when street or city is empty. Setting the text also runs
                // the alias watcher, which clears aliasChangedByUser because the text now equals
                // the generated one.
                mAlias.setText((mStreetHouseNumber.getText() + " " + mZip.getText() + " " + mCity.getText()).trim());
            }
            AddressVO newAddress = new AddressVO(0, mAlias.getText().toString(), titleCode, mForename.getText().toString(),
                    mSurname.getText().toString(), genderTypeCode, mCountry.getText().toString(), mCity.getText().toString(),
                    mZip.getText().toString(), mStreetHouseNumber.getText().toString(), mPhoneNumber.getText().toString(),
                    addressType, false, mNote.getText().toString(), "", "", mCompany.getText().toString(),
                    new AttentionalInfoVO(new ElevatorValueVO(mHasElevator.isChecked()), new FloorValueVO(mFloor.getText().toString())));
            saveAddressCall = createAddress(newAddress);
        }
        else {
            // an empty alias is generated from the address
            if (mAlias.getText().length() == 0) {
                // Same fallback as for a new address, applied before the alias is read into the
                // update.
                mAlias.setText((mStreetHouseNumber.getText() + " " + mZip.getText() + " " + mCity.getText()).trim());
            }
            // existing address
            // the primary flag is only kept if the zip code is unchanged
            boolean primary = address.getZip().equals(mZip.getText().toString()) ? address.getPrimary() : false;
            AddressVO existingAddress = new AddressVO(
                    address.getAddressId(), mAlias.getText().toString(), titleCode,
                    mForename.getText().toString(), mSurname.getText().toString(), genderTypeCode,
                    mCountry.getText().toString(), mCity.getText().toString(), mZip.getText().toString(),
                    mStreetHouseNumber.getText().toString(), mPhoneNumber.getText().toString(), address.getAddressType(),
                    primary, mNote.getText().toString(), address.getMobileNumber(), address.getMobileCountryCode(),
                    mCompany.getText().toString(),
                    new AttentionalInfoVO(new ElevatorValueVO(mHasElevator.isChecked()), new FloorValueVO(mFloor.getText().toString())));
            saveAddressCall = updateAddress(existingAddress);
        }

        // The call runs on an io thread and its result is delivered on the main thread, where the
        // handlers touch views.
        getDisposables().add(saveAddressCall
                       .subscribeOn(Schedulers.io())
                       .observeOn(AndroidSchedulers.mainThread())
                       .subscribe(t -> handleSaveResponse(t),
                               e -> handleSaveError(e)));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection comes before anything else so the injected members are ready for the rest of
        // the lifecycle.
        getComponent().inject(this);

        Bundle args = getArguments();

        addressType = args.getInt("BUNDLE_ADDRESS_VIEW_TYPE");

        // A null address means a new address is being added; it also decides the title and, later,
        // whether erase is offered.
        address = args.getParcelable("BUNDLE_ADDRESS");

        // view type 1 is the billing address
        if (addressType == 1) {
            if (address == null) {
                setScreenTitle(R.string.address_input_add_billing_address);

            }
            else {
                setScreenTitle(R.string.address_input_change_billing_address);
            }
            title = "Rechnungsadresse"; // tag name for tracking
        }
        else {
            if (address == null) {
                setScreenTitle(R.string.address_input_add_delivery_address);
                title = "Neue_Lieferadresse"; // tag name for tracking
            }
            else {
                setScreenTitle(R.string.address_input_change_delivery_address);
                title = "Lieferadresse_\u00e4ndern"; // tag name for tracking
            }
        }
    }

    /**
     * Tapping the label toggles the switch, with the same result as tapping the switch itself.
     */
    @OnClick(R.id.lift_label)
    public void onLiftContainerClick() {
        mHasElevator.setChecked(!mHasElevator.isChecked());
    }

    @Override
    public void onResume() {
        // The watchers are attached here, after onViewCreated has filled the fields and after
        // saved view state has been restored, so neither of those writes passes through them.
        super.onResume();

        // update the alias automatically from street, zip and city
        mAlias.addTextChangedListener(new AliasWatcher(R.id.alias));
        mStreetHouseNumber.addTextChangedListener(new AliasWatcher(R.id.street_house_number));
        mZip.addTextChangedListener(new AliasWatcher(R.id.zip));
        mCity.addTextChangedListener(new AliasWatcher(R.id.city));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Read back in onViewCreated so a recreated form keeps the user's alias choice instead of
        // deriving it again from the address.
        outState.putBoolean("BUNDLE_ALIAS_CHANGED_BY_USER", aliasChangedByUser);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle arguments = getArguments();

        // set text field values using the arguments values
        if (mZip.getText().length() == 0 && arguments.containsKey("BUNDLE_PRE_FILL_ZIP")) {
            // Only an empty field is pre-filled, so text already present is kept; BUNDLE_FIX_CITY
            // locks each field it fills.
            mZip.setText(arguments.getString("BUNDLE_PRE_FILL_ZIP"));
            mZip.setEnabled(!arguments.getBoolean("BUNDLE_FIX_CITY"));
        }
        if (mCity.getText().length() == 0 && arguments.containsKey("BUNDLE_PRE_FILL_CITY")) {
            mCity.setText(arguments.getString("BUNDLE_PRE_FILL_CITY"));
            mCity.setEnabled(!arguments.getBoolean("BUNDLE_FIX_CITY"));
        }

        // specialize the view according the address type
        if (addressType != 1) {
            // set country and fix it to Austria
            mCountry.setText(R.string.austria);
            // The click area is disabled as well, so the country picker cannot replace the fixed
            // value.
            mCountry.setEnabled(false);
            mCountryClickArea.setClickable(false);

            // set a four character length filter
            mZip.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
            // Delivery zip codes must have exactly four characters: the filter stops typing past
            // four, and the validator gets 4 as both bounds.
            mZip.addValidator(new LengthValidator(getString(R.string.address_input_compulsory_field), 4, 4));
        }
        else { // billing address
            // set a seven character length filter
            mZip.setFilters(new InputFilter[]{new InputFilter.LengthFilter(7)});
            // Billing zip codes may have four to seven characters.
            mZip.addValidator(new LengthValidator(getString(R.string.address_input_compulsory_field), 4, 7));
        }

        // set validation and error messages
        mGender.addValidator(new LengthValidator(getString(R.string.address_input_compulsory_field), 1));
        // Required fields get the compulsory-field message with a length of 1, and the phone
        // number also gets a format check; validateInput runs all of them on save.
        mForename.addValidator(new LengthValidator(getString(R.string.address_input_compulsory_field), 1));
        mSurname.addValidator(new LengthValidator(getString(R.string.address_input_compulsory_field), 1));
        mStreetHouseNumber.addValidator(new LengthValidator(getString(R.string.address_input_compulsory_field), 1));
        mCity.addValidator(new LengthValidator(getString(R.string.address_input_compulsory_field), 1));
        mCountry.addValidator(new LengthValidator(getString(R.string.address_input_compulsory_field), 1));
        mPhoneNumber.addValidator(new LengthValidator(getString(R.string.address_input_compulsory_field), 1));
        mPhoneNumber.addValidator(new PhoneNumberValidator(getString(R.string.address_input_phone_number_validation)));

        // hide fields that exist in the view hierarchy but are not needed in the address input form
        mPhoneNumberAlternative.setVisibility(View.GONE);
        mMilesAndMoreNumber.setVisibility(View.GONE);

        // errorHandler switches between content, loading and the error view, and it must exist
        // before populateFields and the save and delete handlers use it.
        errorHandler = new ViewStateHelper(mMainContainer, mLoadingView, mErrorView);
        mErrorView.setOnClickButtonListenerLegacy(v -> onErrorRetry(v));

        mBirthdate.setVisibility(View.GONE);

        // Billing forms hide the erase button, alias, lift, floor and note. Delivery forms show
        // erase only when editing an existing address.
        if (addressType == 1) {
            mSaveAddressButton.setText(getString(R.string.address_input_take_address));
            mEraseButton.setVisibility(View.GONE);
            mAlias.setVisibility(View.GONE);
            mLiftContainer.setVisibility(View.GONE);
            mFloor.setVisibility(View.GONE);
            mNoteContainer.setVisibility(View.GONE);
        }
        else {
            mEraseButton.setVisibility(address == null ? View.GONE : View.VISIBLE);
        }

        // A fresh start passes an empty Optional so the alias flag is derived from the address;
        // after recreation the saved flag is passed instead.
        populateFields(savedInstanceState == null ? Optional.empty() :
                Optional.of(savedInstanceState.getBoolean("BUNDLE_ALIAS_CHANGED_BY_USER")));
        loadDropdownData();

        errorHandler.showContent();
    }

    /**
     * Fills the form only when editing. Gender maps "Female" to the female label and any other
     * value, null included, to the male label.
     */
    public final void populateFields(Optional<Boolean> aliasChangedOptional) {
        // preselect / pre-fill fields
        if (address != null) {

            // gender
            if (address.getGender() != null && address.getGender().equals("Female")) {
                mGender.setText(getString(R.string.address_input_gender_female));
            }
            else {
                mGender.setText(getString(R.string.address_input_gender_male));
            }

            if (!aliasChangedOptional.isPresent()) {
                // Example: street "A 1", zip "1234" and city "B" with a stored alias of "A 1 1234
                // B" give false, so later edits to those fields keep rewriting the alias. A stored
                // alias of "Home" gives true and is left alone.
                String aliasWouldBeGenerated = (address.getStreet() + " " + address.getZip() + " " + address.getCity()).trim();
                aliasChangedByUser = !aliasWouldBeGenerated.equals(address.getAlias());
            }
            else {
                aliasChangedByUser = aliasChangedOptional.get();
            }

            // The flag stays true for all the setText calls below, so AliasWatcher does not
            // recompute the alias or the flag from half-filled fields.
            updatingFields = true;
            mAlias.setText(address.getAlias());
            mForename.setText(address.getFirstname());
            mSurname.setText(address.getSurname());
            mAcademicTitle.setText(findAcademicTitleName(address.getAcademicTitle()));
            mStreetHouseNumber.setText(address.getStreet());
            mZip.setText(address.getZip());
            mCity.setText(address.getCity());
            mCountry.setText(address.getCountry());

            mPhoneNumber.setText(address.getTelephoneNumber());
            mCompany.setText(address.getCompany());
            mNote.setText(address.getNote());

            mFloor.setText(address.getFloor());
            mHasElevator.setChecked(address.hasElevator());
            updatingFields = false;
        }
    }

    /**
     * One watcher per field, told apart by viewId. An edit of the alias itself recomputes
     * aliasChangedByUser; an edit of street, zip or city rewrites the alias while the user has not
     * changed it or has cleared it.
     */
    public class AliasWatcher extends SimpleTextWatcher {

        public final int viewId;

        public AliasWatcher(int viewId) {
            this.viewId = viewId;
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Skips changes made by populateFields and by this watcher's own alias update below.
            if (isUpdatingFields(AddressInputFragment.this)) {
                return;
            }

            String aliasWouldBeGenerated = (mStreetHouseNumber.getText() + " " + mZip.getText() + " "
                    + mCity.getText()).trim();

            // Typing text that happens to equal the generated alias counts as not changed by the
            // user.
            if (viewId == R.id.alias) {
                // the alias field itself was edited
                setAliasChangedByUser(AddressInputFragment.this, !aliasWouldBeGenerated.equals(mAlias.getText().toString()));

            }
            else {
                // Example: alias "Home" is user-set and the user clears it; the flag stays true
                // because "" differs from the generated text, but the empty alias still lets the
                // next zip edit regenerate it.
                if (!AddressInputFragment.isAliasChangedByUser(AddressInputFragment.this) ||
                        mAlias.getText().length() == 0) {
                    
                    // The guard makes the alias watcher return early for the setText below, so the
                    // flag is cleared here explicitly instead.
                    setUpdatingFields(AddressInputFragment.this, true);
                    mAlias.setText(aliasWouldBeGenerated);
                    setAliasChangedByUser(AddressInputFragment.this, false);
                    setUpdatingFields(AddressInputFragment.this, false);
                }
            }
        }
    }
}
