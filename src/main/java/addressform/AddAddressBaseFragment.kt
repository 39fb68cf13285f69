/*
 * Shows the address form in a fragment, fills it once from a passed address, and sends Save to the
 * view model that a subclass supplies. For as long as its view lives, the fragment collects the
 * view model's error and saved flows: it shows the error text and passes each saved address to
 * onAddressSaved. The form's views are held only between onCreateView and onDestroyView.
 */
package addressform

import address.AddressType
import addaddressui.AddAddressViewModel
import addressmodel.Address
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import extensions.getEnum
import kotlinx.coroutines.launch
import navigation.Navigator

/**
 * The address form (a previous address, argument KEY_PREVIOUS_ADDRESS, fills it): Save hands the saved address to
 * onAddressSaved, Cancel goes back. Subclasses give the view model, the toolbar and what follows a saved address.
 */
abstract class AddAddressBaseFragment : Fragment() {
    abstract val viewModel: AddAddressViewModel
    lateinit var viewModelFactory: ViewModelProvider.Factory
    lateinit var navigator: Navigator

    private var formBinding: AddAddressBinding? = null
    /**
     * Throws when read before onCreateView or after onDestroyView, while formBinding is null.
     */
    val binding: AddAddressBinding get() = checkNotNull(formBinding)

    /** The argument KEY_ADDRESS_TYPE (the cart's delivery address when there is none). */
    val addressTypeArg: AddressType
        get() = arguments?.getEnum<AddressType>("KEY_ADDRESS_TYPE") ?: AddressType.DELIVERY_ADDRESS_IN_CART

    abstract fun onAddressSaved(addressId: Int?, addressType: AddressType)

    abstract fun setupToolbar()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        AddAddressBinding.inflate(inflater, container).also { formBinding = it }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar()
        val previous = previousAddress()
        // Fills the fields only on first creation, so after a restore they keep what the user
        // typed instead of the argument's values.
        if (savedInstanceState == null && previous != null) {
            binding.name.setText(previous.name)
            binding.street.setText(previous.street)
            binding.zip.setText(previous.zip)
            binding.city.setText(previous.city)
            binding.phone.setText(previous.phone)
        }
        binding.save.setOnClickListener {
            // Keeping the previous id makes the save an edit of that address; the view model
            // replaces the type given here with its own addressType before saving.
            viewModel.save(Address(previous?.id, addressTypeArg, binding.name.text(), binding.street.text(), binding.zip.text(),
                binding.city.text(), binding.phone.text(), previous?.showBillingAddress ?: false))
        }
        binding.cancel.setOnClickListener { navigator.back() }
        viewLifecycleOwner.lifecycleScope.launch {
            // A null error hides the label, and any message shows it.
            viewModel.error.collect { binding.error.text = it; binding.error.visibility = if (it == null) View.GONE else View.VISIBLE }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // saved comes from a channel, so each saved address reaches a single collector once.
            viewModel.saved.collect { onAddressSaved(it.id, it.addressType) }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        formBinding = null
    }

    /**
     * Blank input becomes null, which the view model's check treats as a missing field.
     */
    private fun android.widget.EditText.text(): String? = text.toString().trim().takeIf { it.isNotEmpty() }

    private fun previousAddress(): Address? = if (Build.VERSION.SDK_INT >= 33) {
        arguments?.getParcelable("KEY_PREVIOUS_ADDRESS", Address::class.java)
    } else {
        @Suppress("DEPRECATION")
        arguments?.getParcelable("KEY_PREVIOUS_ADDRESS")
    }
}
