/*
 * Hosts a Compose address screen and sends its "add new" action to the add-address destination
 * with a prepared argument bundle. onAttach takes the view-model factory from the checkout
 * component, and the viewModels delegate reads it on first access. onCreateView fills title and
 * subtext from arguments, or from string resources when those are missing, and listens for a
 * fragment result that pops this screen.
 */
package digital.riag.appsolution.checkout.presentation.addressselection

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController

import at.billa.service.R

import addressmodel.Address

import addresstype.AddressType

import contracts.ResultContract

import digital.riag.appsolution.checkout.presentation.distributiontypeselection.DistributionTypeTestScreen

import injection.CheckoutComponentImpl
import injection.ComponentHolder

import kotlinx.coroutines.launch

import navigation.navigateSafely

import selection.AddressSelectionViewModel

import util.putEnum

class AddressSelectionFragment : Fragment() {

    /**
     * The delegate reads viewModelFactory only on first use, so onAttach must assign it before
     * anything touches viewModel.
     */
    private val viewModel: AddressSelectionViewModel by viewModels { viewModelFactory }

    lateinit var viewModelFactory: ViewModelProvider.Factory

    private var title: String? = null
    private var subtext: String? = null

    /**
     * Registered at construction because the Activity Result API requires registration before the
     * fragment is started.
     */
    private val activityResultLauncher = registerForActivityResult(ResultContract()) { }

    /**
     * Marks the destination as outside the checkout flow with no checkout title. previousAddress
     * may be null, and the address type goes in through putEnum under KEY_ADDRESS_TYPE.
     */
    private fun navigateToAddAddress(
        addressType: AddressType,
        previousAddress: Address?,
        billingIsDelivery: Boolean
    ) {
        findNavController().navigateSafely(
            resId = R.id.addAddressFragment,
            args = bundleOf(
                "KEY_CHECKOUT_FLOW" to false,
                "KEY_SHOW_CHECKOUT_TITLE" to false,
                "KEY_PREVIOUS_ADDRESS" to previousAddress,
                "KEY_BILLING_ADDRESS_IS_DELIVERY_ADDRESS" to billingIsDelivery
            ).apply { putEnum("KEY_ADDRESS_TYPE", addressType) }
        )
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        viewModelFactory = (ComponentHolder.accessor.get(context) as CheckoutComponentImpl)
            .viewModelFactoryProvider.get() as ViewModelProvider.Factory
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // With no arguments, title falls back to Checkout_FlowTitle and subtext to
        // Service_Delivery_InfoText.
        title = arguments?.getString("title_key") ?: getString(R.string.Checkout_FlowTitle)

        val actionButton = arguments?.getString("action_button_key")
            ?: getString(R.string.Service_Delivery_SubmitButton)
        subtext = arguments?.getString("subtext_key")
            ?: getString(R.string.Service_Delivery_InfoText)

        // The key must match the sender's string exactly. Setting the listener again on a later
        // onCreateView replaces the earlier one for the same key.
        setFragmentResultListener("KEY_CHECKOUT_ADD_ADDDRESS") { _, _ ->
            findNavController().popBackStack()
        }

        viewLifecycleOwner.lifecycleScope.launch {
        }
        return ComposeView(requireContext()).apply {
            // Keeps the composition alive until the view's lifecycle owner is destroyed, not
            // merely until the view is detached.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                // A click passes the tapped address as the previous address, together with its own
                // type and showBillingAddress flag.
                DistributionTypeTestScreen(
                    model = null,
                    onNavigationClick = { findNavController().popBackStack() },
                    onAddNewClick = {
                        navigateToAddAddress(it.addressType, it, it.showBillingAddress)
                    },
                )
            }
        }
    }

}
