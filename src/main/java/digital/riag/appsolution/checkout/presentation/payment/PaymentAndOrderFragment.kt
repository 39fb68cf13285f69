/*
 * Hosts the payment web view in the checkout flow and navigates on its outcome. onAttach pulls the
 * view model factory and network, URL, app info and install id providers from the app component.
 * The web view state is built lazily from these. When the view model emits an order, the fragment
 * stores it and goes to order confirmation, either immediately if resumed or later in onResume.
 * Payment error events instead send the user back to order review with a message.
 */
package digital.riag.appsolution.checkout.presentation.payment

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavOptionsBuilder
import androidx.navigation.fragment.findNavController
import appinfo.AppInfoProvider
import at.billa.service.R
import baseurl.BaseUrlProvider
import checks.NullChecks
import delegates.LazyBinding
import injection.AppComponent
import injection.AppComponentImpl
import installation.InstallIdProvider
import kotlinx.coroutines.launch
import logging.AppLogger
import navigation.navigateWithOptions
import network.NetworkClient
import orders.Order
import payment.PaymentAndOrderViewModel
import payment.WebViewFragment
import webview.PaymentWebViewState

class PaymentAndOrderFragment : WebViewFragment() {
    val viewModel by viewModels<PaymentAndOrderViewModel> { viewModelFactory }

    lateinit var viewModelFactory: ViewModelProvider.Factory
    lateinit var baseUrlProvider: BaseUrlProvider
    lateinit var networkClient: NetworkClient
    lateinit var appInfoProvider: AppInfoProvider
    lateinit var installIdProvider: InstallIdProvider

    /**
     * Built lazily from the view model state and the providers, so it is only valid after onAttach
     * has run.
     */
    override val state: PaymentWebViewState by LazyBinding {
        PaymentWebViewState(viewModel.state, viewModel.state, baseUrlProvider, networkClient)
    }

    override val titleResId: Int = R.string.Checkout_Payment_PaymentProcessTitle

    override val navigationIconResId: Int = R.drawable.ic_back_arrow_grey

    /**
     * The OS release string is read once per fragment instance and sent as a header.
     */
    private val platformVersion = Build.VERSION.RELEASE

    /**
     * A non-null value means an order has arrived; onResume uses it to navigate if the fragment
     * was not resumed when the order came in.
     */
    var order: Order? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val component = AppComponent.from(context) as AppComponentImpl
        viewModelFactory = component.viewModelFactoryProvider.get()
        val coreComponent = component.coreComponent
        // Each dependency is passed to NullChecks.requireProvided before it is stored.
        baseUrlProvider = coreComponent.baseUrlProvider.also { NullChecks.requireProvided(it) }
        networkClient = coreComponent.networkClient().also { NullChecks.requireProvided(it) }
        appInfoProvider = coreComponent.appInfoProvider.also { NullChecks.requireProvided(it) }
        installIdProvider =
            coreComponent.installIdProviderProvider.get().also { NullChecks.requireProvided(it) }
    }

    override fun onResume() {
        super.onResume()
        // This handles an order that was received while the fragment was paused.
        order?.let { navigateToOrderConfirmation() }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Order state is collected in the view's scope and stops with the view. Events stop when
        // the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch { viewModel.observeOrderState { order = it; if (isResumed) navigateToOrderConfirmation() } }

        // Each emitted error message, possibly null, is passed to reportPaymentError.
        viewLifecycleOwner.lifecycleScope.launch { viewModel.observeEvents(::reportPaymentError) }
    }

    override fun loadHeaders() {
        // linkedMapOf keeps insertion order, so the headers are sent in the order listed.
        val headers =
            linkedMapOf(
                "x-app-name" to appInfoProvider.appName,
                "x-app-version" to appInfoProvider.appVersion,
                "x-app-install-id" to installIdProvider.installId,
                "x-app-platform" to "Android",
                "x-platform-version" to platformVersion,
            )
        viewLifecycleOwner.lifecycleScope.launch { sendHeaders(headers) }
    }

    fun navigateToOrderConfirmation() {
        val checkoutState = viewModel.state
        // The refresh runs in the checkout state's own scope rather than the view's, so leaving
        // this fragment does not cancel it.
        checkoutState.scope.launch { checkoutState.refresh(false) }
        findNavController().navigateWithOptions(
            R.id.orderConfirmationFragment,
            bundleOf("KEY_ORDER" to order),
            NavOptionsBuilder().apply {
                // This pops the back stack up to the checkout graph, not inclusive, so the payment
                // and earlier checkout screens are removed behind the confirmation.
                popUpTo(R.id.nav_graph_checkout)
            },
        )
    }

    fun navigateToReviewOrder(paymentErrorMessage: String) {
        findNavController().navigateWithOptions(
            R.id.reviewOrderFragment,
            bundleOf("KEY_PAYMENT_ERROR_MESSAGE" to paymentErrorMessage),
            NavOptionsBuilder().apply {
                // Popping up to the existing review screen, not inclusive, keeps a single review
                // entry beneath the new one that shows the error.
                popUpTo(R.id.reviewOrderFragment)
            },
        )
    }

    fun reportPaymentError(basePaymentErrorMessage: String?) {
        // A null message falls back to the generic payment error string.
        val paymentErrorMessage =
            basePaymentErrorMessage ?: getString(R.string.Checkout_Payment_Error_Message)
        try {
            navigateToReviewOrder(paymentErrorMessage)
        } catch (e: Exception) {
            // Navigation failures are logged and not rethrown, for example when no NavController
            // is found or the current destination has no route to review.
            AppLogger.logError(e, "safe called with exception: ")
        }
    }
}
