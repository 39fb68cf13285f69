/*
 * Adapts the shared address form to checkout. It takes its view model factory and navigator from
 * the checkout component, then sets up the view model from fragment arguments. After a save it
 * decides where to navigate. Click-and-collect saves only navigate. Other saves first hand a
 * result bundle to Analytics.deliverResult, then either rebuild the address selection screen with
 * the new id or navigate up. The toolbar title depends on KEY_SHOW_CHECKOUT_TITLE and the address
 * type.
 */
package digital.riag.appsolution.checkout.presentation.addaddress

import addaddressui.AddAddressViewModel
import address.AddressType
import addressform.AddAddressBaseFragment
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import at.billa.service.R
import checkoutdi.CheckoutApplicationComponent
import checkoutdi.CheckoutComponent
import extensions.putEnum
import navigationutils.navigateTo
import tracking.Analytics

class CheckoutAddAddressFragment : AddAddressBaseFragment() {

    override val viewModel: AddAddressViewModel by viewModels(
        factoryProducer = { viewModelFactory }
    )

    /**
     * Evaluated once on first use, and false when the arguments or the key are absent.
     */
    val checkoutFlow: Boolean by lazy {
        arguments?.getBoolean("KEY_CHECKOUT_FLOW", false) ?: false
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        CheckoutComponent
            .holder
            .get(requireContext())
            .run {
                (this as CheckoutApplicationComponent)
                    .let {
                        viewModelFactory = it.viewModelFactoryProvider.get()
                        // Throws IllegalStateException if the navigator provider returns null.
                        navigator = checkNotNull(it.appComponent.navigatorProvider.get())
                    }
            }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.run {
            // False when the argument is missing, so a plain delivery flow is assumed.
            clickAndCollect = arguments?.getBoolean("KEY_CLICK_AND_COLLECT_SELECTED", false) ?: false

            addressType = addressTypeArg

            // Inside the checkout flow, the view model is told to skip the address selection step.
            skipAddressSelection = checkoutFlow
        }
    }

    override fun onAddressSaved(addressId: Int?, addressType: AddressType) {
        // For example, click-and-collect true with KEY_CHECKOUT_FLOW true goes on to
        // paymentMethodsFragment. With KEY_CHECKOUT_FLOW false or missing, the fragment just pops
        // back.
        if (arguments?.getBoolean("KEY_CLICK_AND_COLLECT_SELECTED", false) == true) {
            when {
                arguments?.getBoolean("KEY_CHECKOUT_FLOW", false) == true -> findNavController().navigateTo(
                    R.id.paymentMethodsFragment
                )

                else -> findNavController().popBackStack()
            }
        } else {
            // addressId may be null and is stored as null. The skip flag is true only for
            // DELIVERY_ADDRESS_IN_CART.
            bundleOf(
                "KEY_NEW_ADDRESS_ID" to addressId,
                "KEY_SKIP_ADDRESS_SELECTION" to (addressType == AddressType.DELIVERY_ADDRESS_IN_CART)
            )
                .apply {
                    putEnum("KEY_ADDRESS_TYPE", addressType)
                }
                .run Bundle@ {
                    Analytics.deliverResult(this@Bundle, this@CheckoutAddAddressFragment, "KEY_CHECKOUT_ADD_ADDDRESS")
                }

            when {
                // On this branch, missing arguments or a missing key count as true, so without
                // KEY_CHECKOUT_FLOW the address selection screen is rebuilt.
                arguments?.getBoolean("KEY_CHECKOUT_FLOW", true) ?: true -> {
                    // Pop this form first. popUpTo, which is inclusive, then clears the existing
                    // address selection and entries above it before a new one is pushed with the
                    // saved id.
                    findNavController().popBackStack()
                    findNavController().navigateTo(
                        R.id.addressSelectionFragment,
                        bundleOf("KEY_NEW_ADDRESS_ID" to addressId)
                            .apply {
                                // This bundle carries only the new id and the type, not the skip
                                // flag sent in the result bundle.
                                putEnum("KEY_ADDRESS_TYPE", addressType)
                            },
                        NavOptions.Builder()
                            .setPopUpTo(R.id.addressSelectionFragment, true)
                            .build()
                    )
                }

                else -> findNavController().navigateUp()
            }
        }
    }

    override fun setupToolbar() {
        binding.header.apply {
            toolbarTitle.run {
                // The checkout flow title is used unless KEY_SHOW_CHECKOUT_TITLE is explicitly
                // false. A missing key counts as true.
                setTitle(
                    if (arguments?.getBoolean("KEY_SHOW_CHECKOUT_TITLE", true) == false) {
                        // With the checkout title off, the address type picks the delivery or the
                        // billing title.
                        if (addressTypeArg.isDelivery()) R.string.Address_DeliveryAddress_Title
                        else R.string.Address_BillingAddress_Title
                    } else {
                        R.string.Checkout_FlowTitle
                    }
                )
                setNavigationIcon(R.drawable.abc_ic_ab_back_material)
                setNavigationOnClickListener {
                    // Back on the toolbar only pops this fragment and does not finish the
                    // activity.
                    findNavController().popBackStack()
                }
            }
            // Fills the address input with the delivery search placeholder string, whatever the
            // address type.
            addressInput.setText(R.string.Address_DeliveryAddress_SearchPlaceholder)
        }
    }

}
