/*
 * Binds the views of an address input layout to the fields of an AbstractAddressInputFragment and
 * wires click handlers on four views to the fragment's methods, following ButterKnife's Unbinder
 * contract. The constructor does every lookup against one source view and keeps the clickable
 * views in its own fields. unbind later nulls each bound field on the fragment and detaches those
 * four listeners. It marks the binding as spent by clearing target, so the constructor must run
 * first and unbind may run only once.
 */
package at.billa.shopping.components.addressinput;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;

import at.billa.service.R;
import at.billa.shopping.components.general.ui.BillaLoadingView;
import at.billa.shopping.components.general.ui.BillaStatusView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rengwuxian.materialedittext.MaterialEditText;

public class AbstractAddressInputFragment_ViewBinding implements Unbinder {
  /**
   * Fragment receiving the views. unbind sets it to null and uses that null to detect a second
   * unbind call.
   */
  public AbstractAddressInputFragment target;

  /**
   * Kept so unbind can remove the listener set on it; the fragment itself gets no field for the
   * gender click area.
   */
  public View genderClickAreaView;

  /**
   * Also stored on the fragment as mCountryClickArea, but kept here so unbind can still detach its
   * listener after the fragment field is nulled.
   */
  public View countryClickAreaView;

  /**
   * The same object that is cast into mSaveAddressButton, held as a plain View only for removing
   * its listener in unbind.
   */
  public View saveAddressButtonView;

  public View academicClickAreaView;

  /**
   * Looks up each id in source. findRequiredViewAsType fails with an exception naming the field
   * from its description string when an id is missing or has the wrong view type, so the layout
   * must contain every id used here. The listeners are anonymous classes that capture target,
   * which is why it is final.
   */
  public AbstractAddressInputFragment_ViewBinding(final AbstractAddressInputFragment target,
      View source) {
    this.target = target;

    target.mMainContainer = Utils.findRequiredViewAsType(source, R.id.main_container, "field 'mMainContainer'", ViewGroup.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loadingView, "field 'mLoadingView'", BillaLoadingView.class);
    target.mErrorView = Utils.findRequiredViewAsType(source, R.id.statusView, "field 'mErrorView'", BillaStatusView.class);
    target.mAlias = Utils.findRequiredViewAsType(source, R.id.alias, "field 'mAlias'", MaterialEditText.class);
    target.mGender = Utils.findRequiredViewAsType(source, R.id.gender, "field 'mGender'", MaterialEditText.class);
    target.mAcademicTitle = Utils.findRequiredViewAsType(source, R.id.academic_title, "field 'mAcademicTitle'", MaterialEditText.class);
    target.mForename = Utils.findRequiredViewAsType(source, R.id.forename, "field 'mForename'", MaterialEditText.class);
    target.mSurname = Utils.findRequiredViewAsType(source, R.id.surname, "field 'mSurname'", MaterialEditText.class);
    target.mBirthdate = Utils.findRequiredViewAsType(source, R.id.birthdate, "field 'mBirthdate'", MaterialEditText.class);
    target.mStreetHouseNumber = Utils.findRequiredViewAsType(source, R.id.street_house_number, "field 'mStreetHouseNumber'", MaterialEditText.class);
    target.mAddressContainer = Utils.findRequiredViewAsType(source, R.id.address_container, "field 'mAddressContainer'", FrameLayout.class);
    target.mCompany = Utils.findRequiredViewAsType(source, R.id.company, "field 'mCompany'", MaterialEditText.class);
    target.mZip = Utils.findRequiredViewAsType(source, R.id.zip, "field 'mZip'", MaterialEditText.class);
    target.mCity = Utils.findRequiredViewAsType(source, R.id.city, "field 'mCity'", MaterialEditText.class);
    target.mZipCityContainer = Utils.findRequiredViewAsType(source, R.id.zip_city_container, "field 'mZipCityContainer'", LinearLayout.class);
    target.mCountry = Utils.findRequiredViewAsType(source, R.id.country, "field 'mCountry'", MaterialEditText.class);
    target.mCountryContainer = Utils.findRequiredViewAsType(source, R.id.country_container, "field 'mCountryContainer'", FrameLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.country_click_area, "field 'mCountryClickArea' and method 'onClickCountry'");
    target.mCountryClickArea = view;
    countryClickAreaView = view;
    // ButterKnife's DebouncingOnClickListener ignores clicks that arrive before it re-enables
    // itself, so quick repeated taps do not each reach onClickCountry.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickCountry();
      }
    });
    target.mPhoneNumber = Utils.findRequiredViewAsType(source, R.id.phone_number, "field 'mPhoneNumber'", MaterialEditText.class);
    target.mPhoneNumberAlternative = Utils.findRequiredViewAsType(source, R.id.phone_number_alternative, "field 'mPhoneNumberAlternative'", MaterialEditText.class);
    target.mEmailAddress = Utils.findRequiredViewAsType(source, R.id.email_address, "field 'mEmailAddress'", MaterialEditText.class);
    target.mMilesAndMoreNumber = Utils.findRequiredViewAsType(source, R.id.miles_and_more_number, "field 'mMilesAndMoreNumber'", MaterialEditText.class);
    target.mHasElevator = Utils.findRequiredViewAsType(source, R.id.lift, "field 'mHasElevator'", SwitchCompat.class);
    target.mLiftContainer = Utils.findRequiredViewAsType(source, R.id.lift_container, "field 'mLiftContainer'", LinearLayout.class);
    target.mFloor = Utils.findRequiredViewAsType(source, R.id.floor, "field 'mFloor'", MaterialEditText.class);
    target.mNote = Utils.findRequiredViewAsType(source, R.id.note, "field 'mNote'", MaterialEditText.class);
    target.mNoteContainer = Utils.findRequiredViewAsType(source, R.id.note_container, "field 'mNoteContainer'", FrameLayout.class);
    // Fetched as a plain View and then cast, so one object is both assigned to the button field
    // and given the click listener.
    view = Utils.findRequiredView(source, R.id.save_address_button, "field 'mSaveAddressButton' and method 'onClickSaveAddressButton'");
    target.mSaveAddressButton = Utils.castView(view, R.id.save_address_button, "field 'mSaveAddressButton'", Button.class);
    saveAddressButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickSaveAddressButton();
      }
    });
    target.mEraseButton = Utils.findRequiredViewAsType(source, R.id.erase_address_button, "field 'mEraseButton'", Button.class);
    // Only the listener is wanted for this view; no fragment field receives it.
    view = Utils.findRequiredView(source, R.id.gender_click_area, "method 'onClickGender'");
    genderClickAreaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickGender();
      }
    });
    view = Utils.findRequiredView(source, R.id.academic_click_area, "method 'onClickAcademicTitle'");
    academicClickAreaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickAcademicTitle();
      }
    });
  }

  @Override
  public void unbind() {
    AbstractAddressInputFragment target = this.target;
    // A second unbind finds target already null and fails here instead of touching the listeners
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the fragment's view references lets the view hierarchy be released while the
    // fragment object itself lives on.
    target.mMainContainer = null;
    target.mLoadingView = null;
    target.mErrorView = null;
    target.mAlias = null;
    target.mGender = null;
    target.mAcademicTitle = null;
    target.mForename = null;
    target.mSurname = null;
    target.mBirthdate = null;
    target.mStreetHouseNumber = null;
    target.mAddressContainer = null;
    target.mCompany = null;
    target.mZip = null;
    target.mCity = null;
    target.mZipCityContainer = null;
    target.mCountry = null;
    target.mCountryContainer = null;
    target.mCountryClickArea = null;
    target.mPhoneNumber = null;
    target.mPhoneNumberAlternative = null;
    target.mEmailAddress = null;
    target.mMilesAndMoreNumber = null;
    target.mHasElevator = null;
    target.mLiftContainer = null;
    target.mFloor = null;
    target.mNote = null;
    target.mNoteContainer = null;
    target.mSaveAddressButton = null;
    target.mEraseButton = null;

    // Removing the listeners breaks the path from each view back to the fragment through the
    // captured target; the fields are then nulled so this binding holds no views either.
    countryClickAreaView.setOnClickListener(null);
    countryClickAreaView = null;
    saveAddressButtonView.setOnClickListener(null);
    saveAddressButtonView = null;
    genderClickAreaView.setOnClickListener(null);
    genderClickAreaView = null;
    academicClickAreaView.setOnClickListener(null);
    academicClickAreaView = null;
  }
}
