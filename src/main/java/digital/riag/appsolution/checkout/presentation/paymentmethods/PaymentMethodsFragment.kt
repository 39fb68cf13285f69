/*
 * Shows the checkout payment-method screen in Compose and turns its callbacks into
 * PaymentMethodsViewModel calls or navigation. The view model factory is taken from the checkout
 * component in onAttach, so every later read of viewModel depends on that step. A paymentId
 * argument is submitted once as a new method. The outcome, on addedPaymentMethod, either reports
 * PAYMENT_METHODS_UPDATED_KEY to the previous screen and closes, or opens the payolutionFragment
 * destination. The method list loads with each new view and again after a "giftCardListener"
 * result.
 */
package digital.riag.appsolution.checkout.presentation.paymentmethods

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.navigation.fragment.findNavController

import at.billa.service.R

import checkoutdi.CheckoutComponent
import checkoutdi.CheckoutComponentImpl

import kotlinx.coroutines.launch
import loadingstate.LoadingState
import theme.AppTheme

import navutils.navigateSafely

import paymentmethods.PaymentMethodsViewModel

import paymentmodel.PaymentMethodInformation

class PaymentMethodsFragment : Fragment() {

    /**
     * Set in onAttach; the viewModels delegate below reads it on first access, which is no earlier
     * than onCreate.
     */
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private val viewModel: PaymentMethodsViewModel by viewModels { viewModelFactory }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Both casts throw ClassCastException if the activity's component or the provided factory
        // has another type.
        val component = CheckoutComponent.holder.get(requireActivity()) as CheckoutComponentImpl
        viewModelFactory = component.viewModelFactoryProvider.get() as ViewModelProvider.Factory
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs only on a fresh creation: after recreation savedInstanceState is non-null, so the
        // method is not added twice. Without a paymentId argument nothing happens.
        arguments?.getString("paymentId")?.takeIf { savedInstanceState == null }?.also {
            val viewModel = viewModel
            val paymentProvider = arguments?.getString("paymentProvider")
            // Launched in viewModelScope, so the call is not cancelled when the view is destroyed
            // or the fragment is recreated.
            viewModel.viewModelScope.launch {
                viewModel.addPaymentMethod(
                    paymentMethodId = it,
                    paymentMethodAdditionalData = paymentProvider
                )
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Collected while the view exists; null values are skipped.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.addedPaymentMethod.collect {
                it?.also {
                    // A null second part means no extra provider step is needed. The result bundle
                    // tells the previous screen its methods changed, and then this screen closes.
                    if (it.second == null) {
                        setFragmentResult(
                            PAYMENT_METHODS_UPDATED_KEY,
                            bundleOf(PAYMENT_METHODS_UPDATED_KEY to true)
                        )
                        findNavController().popBackStack()
                    } else {
                        // Handling 3d secure or additional information from payment provider
                        navigateToPayolution(it.first)
                    }
                }
            }
        }
        return ComposeView(requireContext()).apply {
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                AppTheme {
                    val loadState by viewModel.loadingState.collectAsState()
                    // Gift card navigation reads uiState.value at click time; the payvariant id is
                    // passed as null when userPayvariant is null.
                    PaymentMethodsScreen(
                        uiState = viewModel.uiState.collectAsState().value,
                        onSelectDeliveryMethod = { deliveryMethod ->
                            viewModel.selectDeliveryMethod(deliveryMethod)
                        },
                        isLoading = loadState is LoadingState.Loading,
                        onAddPaymentMethod = { viewModel.openAddPaymentMethod() },
                        onSelectPaymentMethod = { paymentMethod ->
                            viewModel.selectPaymentMethod(paymentMethod)
                        },
                        onClose = { findNavController().popBackStack() },
                        onOpenTermsAndConditions = { url ->
                            findNavController().navigate(
                                resId = R.id.termsAndConditionsFragment,
                                args = bundleOf(TERMS_AND_CONDITION_URL to url)
                            )
                        },
                        onAddGiftCard = {
                            findNavController().navigate(
                                R.id.paymentGiftCardFragment,
                                bundleOf(
                                    CART_PRICE_ARGS to viewModel.uiState.value.cartPrice,
                                    PAYVARIANT_ID_ARGS_KEY to viewModel.uiState.value.userPayvariant?.id
                                )
                            )
                        },
                        onDismissError = { viewModel.dismissErrorDialog() }
                    )
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Loads the methods on every view creation, for example again when the user comes back to
        // this screen and a new view is built.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.getAvailablePaymentMethods()
        }
        // Any result under this key, whatever its bundle, triggers a reload.
        setFragmentResultListener("giftCardListener") { _, _ ->
            viewModel.getAvailablePaymentMethods()
        }
    }

    /**
     * PayolutionFragment reads this back from "payment_key". bundleOf throws
     * IllegalArgumentException unless PaymentMethodInformation is a type it supports, such as
     * Parcelable or Serializable.
     */
    fun navigateToPayolution(paymentMethod: PaymentMethodInformation) {
        findNavController().navigateSafely(
            R.id.payolutionFragment,
            bundleOf("payment_key" to paymentMethod),
        )
    }
}
