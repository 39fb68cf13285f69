/*
 * Address form for billing or delivery addresses, with subclasses supplying validateInput.
 * loadDropdownData fetches academic titles and countries together, or reuses lists kept across
 * recreation through the saved state, then signals dataLoaded. The country, gender and title
 * pickers open list dialogs that write the choice into the fields; the title picker also records
 * selectedAcademicTitle. Saving reads every field into an AddressVO, creating a new address when
 * address is null and editing it otherwise. It then stores the returned customer and finishes the
 * host activity. Errors from either request go to errorHandler.
 */
package at.billa.shopping.components.addressinput;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.util.Pair;
import androidx.lifecycle.MutableLiveData;

import at.billa.service.R;
import at.billa.shopping.BaseFragment;
import at.billa.shopping.api.AddressApi;
import at.billa.shopping.api.request.EditAddressVO;
import at.billa.shopping.api.response.AcademicTitleVO;
import at.billa.shopping.api.response.AddressVO;
import at.billa.shopping.api.response.AttentionalInfoVO;
import at.billa.shopping.api.response.CountryVO;
import at.billa.shopping.api.response.CustomerVO;
import at.billa.shopping.api.response.ElevatorValueVO;
import at.billa.shopping.api.response.FloorValueVO;
import at.billa.shopping.common.ApiError;
import at.billa.shopping.common.EmptyResultException;
import at.billa.shopping.components.general.helper.ViewStateHelper;
import at.billa.shopping.components.general.model.AddressFlowModel;
import at.billa.shopping.components.general.ui.BillaLoadingView;
import at.billa.shopping.components.general.ui.BillaStatusView;
import at.billa.shopping.controller.TokenController;
import at.billa.shopping.repos.CustomerRepository;

import butterknife.BindView;
import butterknife.OnClick;

import com.rengwuxian.materialedittext.MaterialEditText;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public abstract class AbstractAddressInputFragment extends BaseFragment {

  public AddressApi addressApi;
  /**
   * Only its hasValidToken check is used here; saving stops silently when it fails.
   */
  public TokenController addressController;
  public CustomerRepository customerRepository;
  public AddressFlowModel addressFlowModel;

  public ViewStateHelper errorHandler;
  /**
   * Filled by loadDropdownData or restored in onCreate. The title dialog's positions index
   * directly into this list.
   */
  public List<AcademicTitleVO> academicTitles;
  public List<CountryVO> countries;

  @BindView(R.id.main_container)
  public ViewGroup mMainContainer;

  @BindView(R.id.loadingView)
  public BillaLoadingView mLoadingView;

  @BindView(R.id.statusView)
  public BillaStatusView mErrorView;

  @BindView(R.id.academic_title)
  public MaterialEditText mAcademicTitle;

  @BindView(R.id.country_container)
  public FrameLayout mCountryContainer;

  @BindView(R.id.country)
  public MaterialEditText mCountry;

  @BindView(R.id.zip_city_container)
  public LinearLayout mZipCityContainer;

  @BindView(R.id.save_address_button)
  public Button mSaveAddressButton;

  @BindView(R.id.erase_address_button)
  public Button mEraseButton;

  @BindView(R.id.alias)
  public MaterialEditText mAlias;

  @BindView(R.id.street_house_number)
  public MaterialEditText mStreetHouseNumber;

  @BindView(R.id.gender)
  public MaterialEditText mGender;

  @BindView(R.id.forename)
  public MaterialEditText mForename;

  @BindView(R.id.surname)
  public MaterialEditText mSurname;

  @BindView(R.id.zip)
  public MaterialEditText mZip;

  @BindView(R.id.city)
  public MaterialEditText mCity;

  @BindView(R.id.company)
  public MaterialEditText mCompany;

  @BindView(R.id.floor)
  public MaterialEditText mFloor;

  @BindView(R.id.lift_container)
  public LinearLayout mLiftContainer;

  @BindView(R.id.lift)
  public SwitchCompat mHasElevator;

  @BindView(R.id.address_container)
  public FrameLayout mAddressContainer;

  @BindView(R.id.note_container)
  public FrameLayout mNoteContainer;

  @BindView(R.id.note)
  public MaterialEditText mNote;

  @BindView(R.id.email_address)
  public MaterialEditText mEmailAddress;

  @BindView(R.id.birthdate)
  public MaterialEditText mBirthdate;

  @BindView(R.id.phone_number)
  public MaterialEditText mPhoneNumber;

  @BindView(R.id.phone_number_alternative)
  public MaterialEditText mPhoneNumberAlternative;

  @BindView(R.id.miles_and_more_number)
  public MaterialEditText mMilesAndMoreNumber;

  @BindView(R.id.country_click_area)
  public View mCountryClickArea;

  public AlertDialog dialog;

  /**
   * Set to true on the main thread once both dropdown lists are present, whether cached or
   * fetched.
   */
  public MutableLiveData<Boolean> dataLoaded = new MutableLiveData<>();

  // 1 = billing address, otherwise delivery address
  public int addressType;

  /**
   * Null means the form creates a new address. Otherwise the form edits this one and keeps its id,
   * type and mobile fields.
   */
  public AddressVO address;

  /**
   * Set by the title dialog or by findAcademicTitleName. Its code is sent on save, or an empty
   * string is sent when it is null.
   */
  public AcademicTitleVO selectedAcademicTitle;

  @OnClick(R.id.country_click_area)
  public void onClickCountry() {
    final ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.view_single_line_dialog_item);
    // Requires countries to be loaded, since the loop dereferences it.
    for (CountryVO country : countries) {
      adapter.add(country.getCountryName());
    }

    final AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
      .setTitle(getString(R.string.address_input_country))
      .setNegativeButton(R.string.cancel, null)
      .setAdapter(adapter, (dialog, which) -> onCountryChosen(adapter, dialog, which));

    AlertDialog alertDialog = builder.create();
    // The color resource is loaded as a drawable, giving a plain colored divider.
    alertDialog.getListView().setDivider(getResources().getDrawable(R.color.app_grey_medium));
    alertDialog.getListView().setDividerHeight(getResources().getDimensionPixelSize(R.dimen.separator_height));

    alertDialog.show();
  }

  @OnClick(R.id.gender_click_area)
  public void onClickGender() {
    final ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.view_single_line_dialog_item);
    // Female is at index 0 and male at index 1. The chosen label text is mapped back to an API
    // value on save.
    adapter.add(getString(R.string.address_input_gender_female));
    adapter.add(getString(R.string.address_input_gender_male));

    final AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
      .setTitle(getString(R.string.address_input_gender))
      .setNegativeButton(R.string.cancel, null)
      .setAdapter(adapter, (dialog, which) -> onGenderChosen(adapter, dialog, which));

    AlertDialog alertDialog = builder.create();
    alertDialog.getListView().setDivider(getResources().getDrawable(R.color.app_grey_medium));
    alertDialog.getListView().setDividerHeight(getResources().getDimensionPixelSize(R.dimen.separator_height));

    alertDialog.show();
  }

  @OnClick(R.id.academic_click_area)
  public void onClickAcademicTitle() {
    final ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.view_single_line_dialog_item);
    for (AcademicTitleVO title : academicTitles) {
      adapter.add(title.getTitleName());
    }

    final AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
      .setTitle(getString(R.string.address_input_title))
      .setNegativeButton(R.string.cancel, null)
      .setAdapter(adapter, (dialog, which) -> onAcademicTitleChosen(dialog, which));

    AlertDialog alertDialog = builder.create();
    alertDialog.getListView().setDivider(getResources().getDrawable(R.color.app_grey_medium));
    alertDialog.getListView().setDividerHeight(getResources().getDimensionPixelSize(R.dimen.separator_height));

    alertDialog.show();
  }

  private void onCountryChosen(ArrayAdapter<String> adapter, DialogInterface dialog, int which) {
    mCountry.setText(adapter.getItem(which));
  }

  private void onGenderChosen(ArrayAdapter<String> adapter, DialogInterface dialog, int which) {
    mGender.setText(adapter.getItem(which));
  }

  private void onAcademicTitleChosen(DialogInterface dialog, int which) {
    // The adapter was filled from academicTitles in the same order, so the dialog position picks
    // the matching entry; for example, which 2 selects the third title.
    selectedAcademicTitle = academicTitles.get(which);
    mAcademicTitle.setText(selectedAcademicTitle.getTitleName());
  }

  @OnClick(R.id.save_address_button)
  public void onClickSaveAddressButton() {

    // A false result returns before any loading state is shown or any request is made.
    if (!validateInput()) {
      return;
    }

    // Without a valid token, nothing is sent and no message is shown here.
    if (!addressController.hasValidToken()) {
      return;
    }

    errorHandler.showLoading();

    String title = "";
    if (selectedAcademicTitle != null) {
      title = selectedAcademicTitle.getTitleCode();
    }

    String gender = "";
    String genderChooser = mGender.getText().toString();
    // Matches the text written by the gender dialog; any other text, including empty, sends an
    // empty gender.
    if (genderChooser.equals(getString(R.string.address_input_gender_female))) {
      gender = "Female";
    } else if (genderChooser.equals(getString(R.string.address_input_gender_male))) {
      gender = "Male";
    }

    Single<Response<CustomerVO>> observable;
    if (address == null) {
      // create address
      String addressTypeName = (addressType == 1) ? "Billing" : "Delivery";
      AddressVO addressVO = new AddressVO(0, mAlias.getText().toString(), title, mForename.getText().toString(), mSurname.getText().toString(), gender,
        mCountry.getText().toString(), mCity.getText().toString(), mZip.getText().toString(), mStreetHouseNumber.getText().toString(), mPhoneNumber.getText().toString(),
        addressTypeName, false, mNote.getText().toString(), "", "",
        mCompany.getText().toString(), new AttentionalInfoVO(new ElevatorValueVO(mHasElevator.isChecked()), new FloorValueVO(mFloor.getText().toString()))
      );
      observable = createAddress(addressVO);
    } else {
      // update address
      boolean isPrimary = false;
      // Primary status is kept only if the zip is unchanged. For example, a stored zip of 1010
      // with 1020 entered sends false.
      if (address.getZip().equals(mZip.getText().toString())) {
        isPrimary = address.getPrimary();
      }
      AddressVO addressVO = new AddressVO(address.getAddressId(), mAlias.getText().toString(), title, mForename.getText().toString(), mSurname.getText().toString(), gender,
        mCountry.getText().toString(), mCity.getText().toString(), mZip.getText().toString(), mStreetHouseNumber.getText().toString(), mPhoneNumber.getText().toString(),
        address.getAddressType(), isPrimary, mNote.getText().toString(), address.getMobileNumber(), address.getMobileCountryCode(),
        mCompany.getText().toString(), new AttentionalInfoVO(new ElevatorValueVO(mHasElevator.isChecked()), new FloorValueVO(mFloor.getText().toString()))
      );

      observable = updateAddress(addressVO);
    }

    // The request runs on the io scheduler and results arrive on the main thread, where the views
    // and finish are used.
    getDisposables().add(observable.subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(
        this::onSaveResponse,
        this::onSaveError
      ));
  }

  private void onSaveError(Throwable throwable) throws Exception {

    // ignore errors as soon as the fragment has been detached
    if (!isAdded() || getContext() == null) {
      return;
    }

    // error while saving
    errorHandler.showError(throwable, true);
  }

  private void onSaveResponse(Response<CustomerVO> response) throws Exception {

    // ignore callbacks as soon as the fragment has been detached
    if (!isAdded() || getActivity() == null) {
      return;
    }

    // A non-2xx reply becomes an ApiError, shown through the same handler as transport failures.
    if (!response.isSuccessful()) {
      // save unsuccessful
      errorHandler.showError(new ApiError(response), true);
      return;
    }

    CustomerVO customer = response.body();
    customerRepository.saveCustomer(customer);
    // The customer is stored before the flag is set. Only billing addresses mark the flow model as
    // updated.
    if (addressType == 1) {
      this.addressFlowModel.setBillingAddressUpdated(true);
    }
    getActivity().finish();
  }

  public void loadDropdownData() {

    // Cached lists, from an earlier load or from saved state, skip the network but still fill the
    // title and signal dataLoaded.
    if (academicTitles != null && countries != null) {
      if (address != null) {
        // show the name of the address's academic title
        mAcademicTitle.setText(findAcademicTitleName(address.getAcademicTitle()));
      }
      dataLoaded.setValue(true);
      return;
    }

    errorHandler.showLoading();

    // Both lists are fetched in parallel and zipped into one pair of response bodies. Each call
    // emits once, so singleOrError yields that single pair. An unsuccessful reply has a null body,
    // which onDropdownDataLoaded reports as an empty result.
    getDisposables().add(Observable.zip(
      addressApi.getAcademicTitles().toObservable(),
      addressApi.getCountries().toObservable(),
      (academicTitlesResponse, countriesResponse) -> new Pair<>(academicTitlesResponse.body(), countriesResponse.body())
    ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).singleOrError().subscribe(
      this::onDropdownDataLoaded,
      this::onDropdownDataError
    ));
  }

  private void onDropdownDataLoaded(Pair<List<AcademicTitleVO>, List<CountryVO>> data) throws Exception {

    // ignore callbacks as soon as the fragment has been detached
    if (!isAdded() || getContext() == null) {
      return;
    }

    // If either list is missing, neither field is updated and an empty-result error is shown.
    if (data.first == null || data.second == null) {
      errorHandler.showError(new EmptyResultException(), true);
      return;
    }

    // Assigned before findAcademicTitleName is called, because that method searches this field.
    academicTitles = data.first;
    if (address != null) {
      // show the name of the address's academic title
      String titleCode = address.getAcademicTitle();
      mAcademicTitle.setText(findAcademicTitleName(titleCode));
    }

    countries = data.second;

    dataLoaded.setValue(true);
  }

  public String findAcademicTitleName(String code) {
    // Returns an empty string when the list is not loaded or no code matches; a null code never
    // matches. A match also becomes selectedAcademicTitle, so a later save resends it.
    if (academicTitles == null) {
      return "";
    }

    for (AcademicTitleVO title : academicTitles) {
      if (title.getTitleCode().equals(code)) {
        selectedAcademicTitle = title;
        return title.getTitleName();
      }
    }

    return "";
  }

  private void onDropdownDataError(Throwable throwable) throws Exception {

    // ignore errors as soon as the fragment has been detached
    if (!isAdded() || getContext() == null) {
      return;
    }

    // error while loading the dropdown data
    errorHandler.showError(throwable, true);
  }

  public abstract boolean validateInput();

  /**
   * Only billing forms touch the flow flag; delivery forms leave it as it is.
   */
  public void resetBillingFlag() {
    if (addressType == 1) {
      addressFlowModel.setBillingAddressUpdated(false);
    }
  }

  public final Single<Response<CustomerVO>> createAddress(AddressVO address) {
    // Create and update both wrap the address in EditAddressVO and differ only in the endpoint.
    EditAddressVO addressVO = new EditAddressVO(address);
    return addressApi.addAddress(addressVO);
  }

  public final Single<Response<CustomerVO>> updateAddress(AddressVO address) {
    EditAddressVO addressVO = new EditAddressVO(address);
    return addressApi.editAddress(addressVO);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    // inflate the layout
    return inflater.inflate(R.layout.fragment_address_input, container, false);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Lists restored here let loadDropdownData skip the network. A missing or null entry gives
    // null, which leads to a fresh load.
    if (savedInstanceState != null) {
      // re-use previously loaded data
      countries = savedInstanceState.getParcelableArrayList("BUNDLE_COUNTRIES");
      academicTitles = savedInstanceState.getParcelableArrayList("BUNDLE_ACADEMIC_TITLES");
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {

    super.onSaveInstanceState(outState);

    // putParcelableArrayList takes an ArrayList, so the List fields are copied; null stays null.
    ArrayList<CountryVO> countriesCopy = countries == null ? null : new ArrayList<>(countries);
    outState.putParcelableArrayList("BUNDLE_COUNTRIES", countriesCopy);

    ArrayList<AcademicTitleVO> academicTitlesCopy = academicTitles == null ? null : new ArrayList<>(academicTitles);
    outState.putParcelableArrayList("BUNDLE_ACADEMIC_TITLES", academicTitlesCopy);
  }
}
