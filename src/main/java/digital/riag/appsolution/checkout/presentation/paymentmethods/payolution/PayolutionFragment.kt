/*
 * Shows the payolution selection screen for one payment method handed over by
 * PaymentMethodsFragment. It forwards the chosen type to the payolutionFragmentHtml destination.
 * onCreate copies the method from the "payment_key" argument into the view model before any view
 * exists. When a type is picked, its name is sent to the next screen together with the view
 * model's URL parameters.
 */
package digital.riag.appsolution.checkout.presentation.paymentmethods.payolution

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController

import at.billa.service.R

import checkoutdi.CheckoutComponent
import checkoutdi.CheckoutComponentImpl

import delegates.LazyBinding

import payolution.PayolutionViewModel

import paymentmodel.PaymentMethodInformation
import theme.AppTheme

class PayolutionFragment : Fragment() {

    lateinit var viewModelFactory: ViewModelProvider.Factory

    private val viewModel: PayolutionViewModel by viewModels { viewModelFactory }

    /**
     * Reads the argument written by PaymentMethodsFragment.navigateToPayolution. It throws if the
     * fragment has no arguments, and the cast fails if the key is absent or holds another type.
     */
    private val paymentInfo: PaymentMethodInformation by LazyBinding {
        requireArguments().get("payment_key") as PaymentMethodInformation
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val component = CheckoutComponent.holder.get(requireActivity()) as CheckoutComponentImpl
        viewModelFactory = component.viewModelFactoryProvider.get() as ViewModelProvider.Factory
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs on each creation, recreation included, overwriting payment with the method from the
        // arguments.
        viewModel.payment.value = paymentInfo

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return ComposeView(requireContext()).apply {
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                AppTheme {
                    // getUrlParams is evaluated when a type is selected, not when the screen is
                    // composed; onNavigate only pops this screen.
                    PayolutionScreen(
                        onSelectPayolutionPaymentMethod = { type ->
                            findNavController().navigate(
                               resId = R.id.payolutionFragmentHtml,
                               args = bundleOf(
                                   PAYOLUTION_TYPE_REQUEST_KEY to type.name,
                                   PAYOLUTION_TERMS_AND_CONDITIONS_REQUEST_KEY to viewModel.getUrlParams()
                               )
                            )
                        },
                        onNavigate = { findNavController().popBackStack() }
                    )
                }
            }
        }
    }

}
