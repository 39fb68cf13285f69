/*
 * Shows the checkout order review in Compose and relays its actions to ReviewOrderViewModel. Most
 * navigation is chosen by the view model: while the view exists, each non-null navigationEvent is
 * handed back to handleNavigation with this fragment's NavController. Order details reload on
 * every resume. A payment error passed as an argument appears in a non-cancellable dialog, and
 * dismissing that dialog leaves the screen.
 */
package digital.riag.appsolution.checkout.presentation.revieworder

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AlertDialog
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.navigation.fragment.findNavController

import at.billa.service.R

import checkoutdi.CheckoutComponent
import checkoutdi.CheckoutComponentImpl

import com.google.android.material.dialog.MaterialAlertDialogBuilder

import kotlinx.coroutines.launch
import loadingstate.LoadingState
import theme.AppTheme

import revieworder.ReviewOrderViewModel

class ReviewOrderFragment : Fragment() {

    lateinit var viewModelFactory: ViewModelProvider.Factory

    private val viewModel: ReviewOrderViewModel by viewModels { viewModelFactory }

    /**
     * The payment error dialog of this fragment instance.
     */
    private var alertDialog: AlertDialog? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The component is looked up from the fragment's context; the casts throw if it or the
        // factory has another type.
        val component = CheckoutComponent.holder.get(context) as CheckoutComponentImpl
        viewModelFactory = component.viewModelFactoryProvider.get() as ViewModelProvider.Factory
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A KEY_PAYMENT_ERROR_MESSAGE argument opens the error dialog at once, with the default
        // button label and no click listener.
        arguments?.let { bundle ->
            bundle.getString("KEY_PAYMENT_ERROR_MESSAGE")?.let {
                showPaymentError(it, null, null)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return ComposeView(requireContext()).apply {
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                val loadState by viewModel.loadingState.collectAsState()
                AppTheme {
                    ReviewOrderScreen(
                        uiState = viewModel.uiState.collectAsState().value,
                        isLoading = loadState is LoadingState.Loading,
                        onOrderCompleted = { viewModel.onOrderCompleted()},
                        onOpenDeliveryMode = { viewModel.goToDeliveryMode() },
                        onCheckoutPayment = { viewModel.goToPaymentMethods() },
                        onClose = { viewModel.onClose() },
                        onRetry = { viewModel.onRetry() },
                        onOpenFaq = { url ->
                            findNavController().navigate(
                                resId = R.id.termsAndConditionsFragment,
                                args = bundleOf(TERMS_AND_CONDITION_URL to url)
                            )
                        },
                        onDismissError = { viewModel.dismissErrorDialog() }
                    )
                }
            }
        }
    }

    fun showPaymentError(paymentErrorMessage: String, errorTitle: String?, listener: DialogInterface.OnClickListener?) {
        // alertDialog is never reset to null, so only the first call builds and shows a dialog;
        // later calls do nothing.
        if(alertDialog == null) {
            alertDialog = MaterialAlertDialogBuilder(requireContext()).apply {
                setTitle(R.string.Checkout_Payment_Error_Title)
                setMessage(paymentErrorMessage)
                // Back press and outside taps cannot close it, so it leaves only through its
                // button or onDestroy.
                setCancelable(false)
                setPositiveButton(
                    errorTitle ?: getString(R.string.error_alert_button_title),
                    listener
                )
                // Pressing the button dismisses the dialog even with a null listener, and this
                // listener then pops the screen.
                setOnDismissListener {
                    findNavController().popBackStack()
                }
            }.create()
            alertDialog?.show()
        }
    }

    override fun onDestroy() {
        // Clearing the listener first keeps the teardown dismiss from calling popBackStack on a
        // fragment that is being destroyed.
        alertDialog?.setOnDismissListener(null)
        alertDialog?.dismiss()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        val viewModel = viewModel
        // Uses viewModelScope, so the load is not cancelled with the view. It runs on each resume,
        // including returns from the delivery or payment screens.
        viewModel.viewModelScope.launch {
            viewModel.getReviewOrderDetails()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Captured once per view and passed to the view model, which carries out the navigation.
        val navController = findNavController()
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.navigationEvent.collect { navigationState ->
                navigationState?.let { viewModel.handleNavigation(it, navController) }
            }
        }
    }
}
