/*
 * Shows the shared address input form as a customer-details editor: address fields are hidden, and
 * only name, gender, title, birthdate, phone, email and loyalty number remain. onViewCreated
 * attaches validators and watchers, then calls loadDropdownData, which asks CustomerController for
 * the customer when none is held. onCustomerLoaded stores the customer and its first billing
 * address, then fillForm writes them into the fields. Each later edit is compared against the
 * stored customer to enable saving. Saving validates the fields, builds an edited copy and sends
 * it through updateCustomer.
 */
package at.billa.shopping.components.account

import android.app.DatePickerDialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.FrameLayout
import at.billa.service.R
import at.billa.shopping.api.CartListener
import at.billa.shopping.api.response.CustomerVO
import at.billa.shopping.common.ApiError
import at.billa.shopping.components.addressinput.AbstractAddressInputFragment
import at.billa.shopping.components.general.helper.ViewStateHelper
import at.billa.shopping.components.general.validator.EmailValidator
import at.billa.shopping.components.general.validator.PhoneNumberValidator
import at.billa.shopping.components.general.validator.RequiredValidator
import at.billa.shopping.controller.CustomerController
import at.billa.shopping.controller.tracking.ScreenTracker
import at.billa.shopping.extensions.DateFormatter
import at.billa.shopping.extensions.setVisible
import at.billa.shopping.extensions.toReweError
import at.billa.shopping.sharedprefs.AppSharedPreferences
import at.billa.shopping.utils.KeyboardUtils
import butterknife.OnClick
import com.rengwuxian.materialedittext.validation.RegexpValidator
import java.util.Date
import javax.inject.Inject
import org.threeten.bp.LocalDate

class AccountInputFragment : AbstractAddressInputFragment(), CustomerController.Listener, CartListener, TextWatcher {

    @Inject
    lateinit var customerController: CustomerController

    @Inject
    lateinit var appSharedPreferences: AppSharedPreferences

    /**
     * Null until the customer is loaded or restored from saved state. After a save it holds the
     * edited copy, so later comparisons run against that copy.
     */
    private var customer: CustomerVO? = null

    /**
     * Stays false while fillForm writes the fields. This keeps the setText calls, which fire
     * afterTextChanged, from toggling the save button halfway through filling.
     */
    private var formLoaded = false

    /**
     * Lazy because requireContext needs an attached fragment, so the dialog is built on the first
     * birthdate tap. The initial 1980/10/10 is replaced by updateDate before every show.
     */
    private val datePickerDialog: DatePickerDialog by lazy {
        val datePickerDialog = DatePickerDialog(requireContext(), R.style.DatePickerBilla, { _, year: Int, month: Int, day: Int ->
            val sdf = LocalDate.of(year, month + 1, day)
            mBirthdate.setText(DateFormatter.format(sdf))
        }, 1980, 10, 10)
        // The maximum date is now, so a future birthdate cannot be picked.
        datePickerDialog.datePicker.maxDate = Date().time
        datePickerDialog
    }

    override fun onCustomerLoaded(customer: CustomerVO) {
        // The callback can arrive after the fragment is detached, when getString and view access
        // would fail.
        if (!isAdded) return

        errorHandler.hideLoading()
        this.customer = customer
        // A null address makes fillForm hide the phone fields and makes validateInput skip them.
        this.address = customer.billingAddresses?.firstOrNull()
        fillForm()
    }

    override fun trackScreen() {
        ScreenTracker.track(getScreenName(), "Kundendaten")
    }

    override fun loadDropdownData() {
        super.loadDropdownData()

        // A customer restored in onCreate is not fetched again. The retry button clears the
        // customer to force a new fetch.
        if (customer == null) {
            customerController.loadCustomer(this, this, requestTag())
        }
    }

    override fun validateInput(): Boolean {
        // The non-short-circuit and runs every validate call, so each invalid field shows its
        // error at once rather than only the first. Phone fields count only when an address
        // exists, matching their visibility.
        return (
            mGender.validate()
                and mForename.validate()
                and mSurname.validate()
                and (address == null || (mPhoneNumber.validate() and mPhoneNumberAlternative.validate()))
                and mEmailAddress.validate()
                and mMilesAndMoreNumber.validate()
                and mBirthdate.validate()
            )
    }

    override fun afterTextChanged(s: Editable) {
        // Edits made before a customer is loaded are ignored.
        val loadedCustomer = customer ?: return

        // A missing title or stored title maps to an empty string, so no title on both sides
        // counts as unchanged.
        val code = selectedAcademicTitle?.titleCode ?: ""
        val gender = toGenderCode(mGender.text)

        // Saving is only enabled once the form differs from the loaded customer
        val unchanged = gender == loadedCustomer.gender
            && code == (loadedCustomer.academicTitle ?: "")
            && mForename.text.toString() == (loadedCustomer.firstname ?: "")
            && mSurname.text.toString() == (loadedCustomer.surname ?: "")
            && mBirthdate.text.toString() == (loadedCustomer.birthdate?.let { DateFormatter.convert(it, false) } ?: "")
            && mPhoneNumber.text.toString() == (address?.telephoneNumber ?: "")
            && mPhoneNumberAlternative.text.toString() == (address?.mobileNumber ?: "")
            && mEmailAddress.text.toString() == (loadedCustomer.email ?: "")
            && mMilesAndMoreNumber.text.toString() == (loadedCustomer.milesAndMoreCardNumber ?: "")

        // Watchers fire during fillForm as well, so the button is only touched once filling has
        // finished.
        if (formLoaded) {
            mSaveAddressButton.isEnabled = !unchanged
        }
    }

    override fun onCustomerError(statusCode: Int, throwable: Throwable) {
        if (!isAdded) return

        if (throwable is ApiError) {
            val error = throwable.toReweError()
            // Error code 20005 shows an inline email-in-use message and leaves the form visible
            // instead of replacing it with the error view.
            if (error != null && error.errorCode == 20005) {
                mEmailAddress.error = getString(R.string.address_input_email_used)
                errorHandler.hideLoading()
                return
            }
        }

        errorHandler.showError(statusCode, throwable)
    }

    @OnClick(R.id.save_address_button)
    override fun onClickSaveAddressButton() {
        // Does nothing when any field is invalid, because validateInput has already shown the
        // errors.
        if (!validateInput()) return

        val customer = this.customer
        if (customer != null) {
            (activity?.currentFocus)?.let {
                KeyboardUtils.hideKeyboard(it)
            }

            // addressController.canSubmit can veto the request before the loading view appears.
            if (!addressController.canSubmit()) return

            errorHandler.showLoading()

            // A missing selection sends an empty title code.
            val academicTitle = selectedAcademicTitle.let { if (it == null) "" else it.titleCode }
            val newCustomer = customer?.copy(
                email = mEmailAddress.text.toString(),
                firstname = mForename.text.toString(),
                surname = mSurname.text.toString(),
                birthdate = DateFormatter.convert(mBirthdate.text.toString(), true) ?: customer.birthdate,
                academicTitle = academicTitle,
                gender = toGenderCode(mGender.text),
                phoneNumber = mPhoneNumber.text.toString(),
                alternativePhoneNumber = mPhoneNumberAlternative.text.toString(),
                milesAndMoreCardNumber = mMilesAndMoreNumber.text.toString(),
            )
            if (newCustomer != null) {
                customerController.updateCustomer(this, this, newCustomer, requestTag())
            }

            // The stored customer is replaced immediately, before the update result arrives.
            this.customer = newCustomer
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Injection must happen before the controllers and preferences are used in
        // loadDropdownData.
        component().inject(this)

        // The address argument comes from the arguments bundle. newInstance does not put it there,
        // so it can be null until onCustomerLoaded sets it.
        address = arguments?.getParcelable("BUNDLE_ADDRESS")

        savedInstanceState?.let {
            if (it.containsKey("BUNDLE_CUSTOMER")) {
                customer = it.getParcelable("BUNDLE_CUSTOMER")
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // The customer is saved so that recreation can skip reloading it.
        outState.putParcelable("BUNDLE_CUSTOMER", customer)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mGender.addValidator(RequiredValidator(getString(R.string.address_input_compulsory_field), minCharacters = 1))
        mForename.addValidator(RequiredValidator(getString(R.string.address_input_compulsory_field), minCharacters = 1))
        mSurname.addValidator(RequiredValidator(getString(R.string.address_input_compulsory_field), minCharacters = 1))

        mPhoneNumber.addValidator(RequiredValidator(getString(R.string.address_input_compulsory_field), minCharacters = 1))
        mPhoneNumber.addValidator(PhoneNumberValidator(getString(R.string.address_input_phone_number_validation)))
        mPhoneNumberAlternative.addValidator(PhoneNumberValidator(getString(R.string.address_input_phone_number_validation)))

        // The pattern allows either an empty value or a run of 12 to 16 digits.
        mMilesAndMoreNumber.addValidator(RegexpValidator(getString(R.string.address_input_miles_and_more_number_validation), "^$|[0-9]{12,16}"))

        mEmailAddress.addValidator(EmailValidator(getString(R.string.address_input_email_invalid)))

        mBirthdate.addValidator(RequiredValidator(getString(R.string.address_input_compulsory_field), minCharacters = 1))
        // The picker opens at the date in the field, or today if the field cannot be parsed.
        // monthValue is reduced by one to match the picker's zero-based months.
        mBirthdate.setOnClickListener {
            val date = DateFormatter.parse(mBirthdate.text.toString()) ?: LocalDate.now()
            datePickerDialog.updateDate(date.year, date.monthValue - 1, date.dayOfMonth)
            datePickerDialog.show()
        }

        // Every editable field shares this fragment as watcher, so any change reruns the
        // comparison in afterTextChanged.
        mGender.addTextChangedListener(this)
        mAcademicTitle.addTextChangedListener(this)
        mForename.addTextChangedListener(this)
        mSurname.addTextChangedListener(this)
        mBirthdate.addTextChangedListener(this)
        mPhoneNumber.addTextChangedListener(this)
        mPhoneNumberAlternative.addTextChangedListener(this)
        mEmailAddress.addTextChangedListener(this)
        mMilesAndMoreNumber.addTextChangedListener(this)

        // The form layout is shared with address entry, so the address-only parts are hidden here.
        mAlias.visibility = View.GONE
        mCompany.visibility = View.GONE
        mAddressContainer.visibility = View.GONE
        mZipCityContainer.visibility = View.GONE
        mCountryContainer.visibility = View.GONE
        mLiftContainer.visibility = View.GONE
        mFloor.visibility = View.GONE
        mNoteContainer.visibility = View.GONE
        mEraseButton.visibility = View.GONE

        mEmailAddress.visibility = View.VISIBLE

        // Retry clears every cached value, including the customer, so loadDropdownData fetches
        // everything again.
        mErrorView.setOnClickButtonListener {
            address = null
            academicTitles = null
            countries = null
            customer = null
            loadDropdownData()
        }

        errorHandler = ViewStateHelper(mMainContainer, mLoadingView, mErrorView)

        mSaveAddressButton.setText(R.string.address_input_save_changes)
        // Saving stays disabled until an edit differs from the loaded customer.
        mSaveAddressButton.isEnabled = false
        mEraseButton.visibility = View.GONE

        // Resetting the flag to false makes fillForm run once per completed load, not on every
        // redelivery to the observer.
        dataLoaded.observe(viewLifecycleOwner) {
            if (it) {
                fillForm()
                dataLoaded.value = false
            }
        }

        loadDropdownData()
    }

    /**
     * Matches the displayed, localized label against the string resources. For example, the female
     * label yields "Female", and an empty or unknown label yields "".
     */
    private fun toGenderCode(gender: CharSequence?): String {
        return when (gender.toString()) {
            getString(R.string.address_input_gender_female) -> "Female"
            getString(R.string.address_input_gender_male) -> "Male"
            else -> ""
        }
    }

    private fun fillForm() {
        formLoaded = false

        // Gender codes other than "Female" and "Male", or a null customer, clear the field.
        when (customer?.gender) {
            "Female" -> mGender.setText(getString(R.string.address_input_gender_female))
            "Male" -> mGender.setText(getString(R.string.address_input_gender_male))
            else -> mGender.setText("")
        }
        mForename.setText(customer?.firstname)
        mSurname.setText(customer?.surname)

        // Both phone fields are shown only when there is a billing address.
        requireView().findViewById<FrameLayout>(at.billa.shopping.R.id.phone_container).setVisible(address != null)
        mPhoneNumber.setText(address?.telephoneNumber)
        mPhoneNumberAlternative.setVisible(address != null)
        mPhoneNumberAlternative.setText(address?.mobileNumber)
        mEmailAddress.setText(customer?.email)
        // The loyalty number field is shown only when the preference enables it, but its text is
        // filled in either case.
        mMilesAndMoreNumber.setVisible(appSharedPreferences.isMilesAndMoreEnabled())
        mMilesAndMoreNumber.setText(customer?.milesAndMoreCardNumber)
        // A null birthdate leaves the field's current text untouched.
        customer?.birthdate?.let {
            mBirthdate.setText(DateFormatter.convert(it, false))
        }

        val academicTitle = customer?.academicTitle
        // A title is selected only when a loaded title has the same code. Otherwise the previous
        // selection and text stay.
        academicTitles?.firstOrNull { it.titleCode == academicTitle }?.let {
            selectedAcademicTitle = it
            mAcademicTitle.setText(it.titleName)
        }

        // Set last so the button logic in afterTextChanged only resumes once every field holds its
        // loaded value.
        formLoaded = true
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        @JvmStatic
        fun newInstance(title: String): AccountInputFragment {
            val args = Bundle(1)
            args.putString("BUNDLE_TITLE", title)

            val fragment = AccountInputFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
