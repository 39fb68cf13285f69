/*
 * Shows the order confirmation screen for an order passed in the fragment arguments. It also
 * records the purchase in shared preferences: a last purchase time, a purchase flow flag and a
 * running order count. While building the view, it copies the loaded order-details flow settings
 * into the view model state. The screen content is rendered with Compose through
 * OrderConfirmationScreen. When the view is created, it reports a screen view to Adobe Mobile
 * Core, tagged with a fresh event id.
 */
package digital.riag.appsolution.checkout.presentation.orderconfirmation

import analytics.AnalyticsConfig
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.content.edit
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import checkout.OrderDetails
import com.adobe.marketing.mobile.MobileCore
import configuration.ConfigurationRepository
import confirmation.OrderConfirmationScreen
import confirmation.OrderConfirmationViewModel
import injection.AppComponent
import injection.AppComponentImpl
import java.util.Calendar
import java.util.UUID
import orders.Order
import purchase.PurchaseStorage
import result.Loaded
import tracking.EventIdParam
import tracking.TrackingParam

class OrderConfirmationFragment : Fragment() {
    /**
     * The factory lambda reads the lateinit field, so the view model must not be accessed before
     * onAttach has set it; earlier access throws UninitializedPropertyAccessException.
     */
    private val viewModel by viewModels<OrderConfirmationViewModel> { viewModelFactory }

    lateinit var viewModelFactory: ViewModelProvider.Factory

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val component = AppComponent.from(requireActivity()) as AppComponentImpl
        viewModelFactory = component.viewModelFactoryProvider.get()
    }

    @Suppress("DEPRECATION")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val order: Order? =
            arguments?.let {
                // API 33 and later use the type-checked overload; older versions use the
                // deprecated untyped call and a safe cast, so a non-Order value becomes null.
                if (Build.VERSION.SDK_INT >= 33) {
                    it.getParcelable("KEY_ORDER", Order::class.java)
                } else {
                    it.getParcelable<Parcelable>("KEY_ORDER") as? Order
                }
            }
        // A missing or non-Order argument throws IllegalArgumentException here, so the screen is
        // never built without an order.
        val fragmentAdditionalParams =
            requireNotNull(order) { "Extra KEY_ORDER must not be null" }

        val state = viewModel.state
        val sharedPref = state.screenTitleParams as PurchaseStorage
        // The stored count is incremented before it is written back, e.g. a stored 2 becomes 3; a
        // missing key reads as DEFAULT_VALUE, giving 1.
        val purchaseCount =
            sharedPref.preferences.sharedPrefs.getInt("orderCount", DEFAULT_VALUE) + 1

        val config = (state.urlProvider as ConfigurationRepository).config
        // The cast is unchecked; if the view state is not Loaded, flow is null and all four state
        // fields below are set to null.
        @Suppress("UNCHECKED_CAST")
        val flow = (config.viewState.value as? Loaded<OrderDetails>)?.data?.orderDetailsFlowModel
        state.orderFlowOrderModel = flow
        state.onResult = flow?.onResult
        state.dismissButtonTitle = flow?.dismissButtonTitle
        state.titleResId = flow?.titleResId

        val timeInMillis = Calendar.getInstance().timeInMillis
        val preferences = sharedPref.preferences
        // commit = true writes synchronously on this thread, and each of the three edits is
        // committed separately.
        preferences.sharedPrefs.edit(commit = true) { putLong("lastPurchaseDate", timeInMillis) }
        preferences.sharedPrefs.edit(commit = true) { putBoolean("isPurchaseFlow", true) }
        preferences.sharedPrefs.edit(commit = true) { putInt("orderCount", purchaseCount) }

        return ComposeView(requireContext()).apply {
            // The composition is disposed when the view's lifecycle owner is destroyed, not when
            // the view is detached.
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed,
            )
            setContent {
                OrderConfirmationScreen(fragmentAdditionalParams, viewModel)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A new id is generated on each view creation, so each screen report carries its own event
        // id.
        val eventId = UUID.randomUUID().toString()
        val trackingParams: List<TrackingParam> = listOf(EventIdParam(eventId))
        // Reports the screen to Adobe unless tracking is turned off
        if (!AnalyticsConfig.isTrackingDisabled) {
            val contextData = LinkedHashMap<String, String>()
            for (param in trackingParams) {
                contextData.putAll(param.toContextData())
            }
            MobileCore.trackState("orderconfirmation", contextData)
        }
    }

    private companion object {
        const val DEFAULT_VALUE = 0
    }
}
