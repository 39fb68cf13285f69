/*
 * Shows the distribution-type selection screen backed by an activity-scoped CheckoutViewModel, so
 * any fragment in the same activity that asks for it with activityViewModels gets the same
 * instance. The factory is looked up using the activity as context. The screen collects the model
 * and the error message, and recomposes when either changes. Submitting copies the selection's
 * fields into a FindAccountClicked intent, and a result under the add-address key pops this
 * screen.
 */
package digital.riag.appsolution.checkout.presentation.distributiontypeselection

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController

import checkout.CheckoutViewModel

import injection.CheckoutComponentImpl
import injection.ComponentHolder

class DistributionTypeSelectionFragment : Fragment() {

    /**
     * Shared at activity scope; whichever fragment first creates it fixes which factory is used.
     */
    private val viewModel by activityViewModels<CheckoutViewModel> { viewModelFactory }

    lateinit var viewModelFactory: ViewModelProvider.Factory

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // requireActivity throws if the fragment is not attached; here it is called after
        // super.onAttach, so an activity is present.
        val accessor = ComponentHolder.accessor
        val activity = requireActivity()
        viewModelFactory = (accessor.get(activity) as CheckoutComponentImpl)
            .viewModelFactoryProvider.get() as ViewModelProvider.Factory
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The key must match the sender's string exactly; a result pops this destination.
        setFragmentResultListener("KEY_CHECKOUT_ADD_ADDDRESS") { _, _ ->
            findNavController().popBackStack()
        }
        return ComposeView(requireContext()).apply {
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                // collectAsState is called inside composition, so the view model is created on the
                // first composition at the latest.
                DistributionTypeSelectionScreenRoot(
                    model = viewModel.model.collectAsState().value,
                    error = viewModel.errorMessage.collectAsState().value,
                    onIntent = viewModel::onIntent,
                    onNavigationClick = { findNavController().popBackStack() },
                    onSubmitClick = {
                        viewModel.onIntent(CheckoutViewModel.Intent.FindAccountClicked(
                            addressType = it.addressType,
                            shippingAddress = it.shippingAddress,
                            recipientName = it.recipientName,
                            userEmail = it.userEmail,
                            phone = it.phone,
                            deliveryType = it.deliveryType,
                            deliveryCost = it.deliveryCost,
                            deliveryWindow = it.deliveryWindow,
                            storeId = it.storeId,
                            webShopUrl = it.webShopUrl,
                            showBillingAddress = it.showBillingAddress,
                            clearCartAfterCheckout = it.clearCartAfterCheckout,
                            payReference = it.payReference,
                        ))
                    },
                )
            }
        }
    }
}
