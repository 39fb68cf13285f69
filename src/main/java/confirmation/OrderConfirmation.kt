/*
 * Shows a placed order's confirmation from an Order and the view model's state, using string
 * resources wherever the state holds no override. OrderConfirmationViewModel builds the state from
 * the purchase storage and the configuration, and the override fields start out null. The state's
 * fields are plain properties, not Compose state, so the screen picks up a change only when it
 * recomposes for some other reason.
 */
package confirmation

import android.app.Activity
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModel
import at.billa.service.R
import checkout.OrderDetailsFlowModel
import configuration.ConfigurationRepository
import orders.Order
import purchase.PurchaseStorage
import theme.AppTheme

/** The confirmation's state: the purchase storage, the configuration, and the flow model the screen takes from it. */
class OrderConfirmationState(val screenTitleParams: Any, val urlProvider: Any) {
    var orderFlowOrderModel: OrderDetailsFlowModel? = null
    /**
     * When this is set, the button calls it and the activity is not finished.
     */
    var onResult: (() -> Unit)? = null
    /**
     * When non-null, this replaces the newapp_confirmation_dismiss resource as the button label.
     */
    var dismissButtonTitle: String? = null
    /**
     * A string resource id for the title; null falls back to newapp_confirmation_title.
     */
    var titleResId: Int? = null
}

class OrderConfirmationViewModel(purchaseStorage: PurchaseStorage, configuration: ConfigurationRepository) : ViewModel() {
    /**
     * The storage and configuration become screenTitleParams and urlProvider in that order.
     */
    val state = OrderConfirmationState(purchaseStorage, configuration)
}

/** The placed order: number, total, pick-up and payment; the button ends the checkout. */
@Composable
fun OrderConfirmationScreen(order: Order, viewModel: OrderConfirmationViewModel) {
    val state = viewModel.state
    // The screen must be hosted in an Activity, or this cast throws ClassCastException.
    val activity = LocalContext.current as Activity
    AppTheme {
        Column(Modifier.fillMaxWidth().padding(16.dp)) {
            Text(stringResource(state.titleResId ?: R.string.newapp_confirmation_title), style = MaterialTheme.typography.h6)
            Text(stringResource(R.string.newapp_confirmation_number, order.orderNumber))
            Text(stringResource(R.string.newapp_confirmation_total, order.totalPrice))
            // The store name, timeslot and payment method each get a line only when they are
            // non-null.
            order.storeName?.let { Text(it) }
            order.timeslot?.let { Text(it) }
            order.paymentMethod?.let { Text(it) }
            // finish runs only when onResult is null, because an invoked callback returns Unit,
            // which is non-null, so the elvis operator does not reach finish.
            Button(onClick = { state.onResult?.invoke() ?: activity.finish() }, Modifier.fillMaxWidth()) {
                Text(state.dismissButtonTitle ?: stringResource(R.string.newapp_confirmation_dismiss))
            }
        }
    }
}
