/*
 * Shows one order from OrderDetailsState and reuses orderStatus for its label. For an open order
 * it offers two actions: confirming receipt through a callback, and cancelling by finishing the
 * activity with RESULT_OK and the order number under the shared extra key. No cancellation happens
 * here; the screen that started this activity acts on the returned number.
 */
package digital.riag.appsolution.orderhistory.presentation.orderdetails

import android.app.Activity
import android.content.Intent
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.Card
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import at.billa.service.R
import digital.riag.appsolution.orderhistory.presentation.orderList.OrderConst
import digital.riag.appsolution.orderhistory.presentation.orderList.orderStatus
import orderdetailsmodel.OrderDetailsState

/**
 * The order: status, pick-up or delivery (a delivered order in its box), payment, total. An open order can be
 * confirmed as received, or cancelled: the screen then answers the order list with the order's number.
 */
@Composable
fun OrderDetailsScreen(state: OrderDetailsState, showHomeDeliveryStoreBox: Boolean, onConfirmOrderReceived: () -> Unit) {
    // Needs an activity context, because setResult and finish are called on it. The cast throws
    // for any other context.
    val activity = LocalContext.current as Activity
    Column(Modifier.fillMaxWidth().padding(16.dp)) {
        state.error?.let { Text(it, color = MaterialTheme.colors.error) }
        // return@Column leaves only the column lambda, so an error still shows while the order
        // rows are skipped when there is no order.
        val order = state.order ?: return@Column
        Text(order.orderNumber, style = MaterialTheme.typography.h6)
        Text(orderStatus(order))
        // Inside the box, a null store name is formatted as an empty string. Without the box, a
        // null store name produces no line at all.
        if (showHomeDeliveryStoreBox) {
            Card(Modifier.fillMaxWidth().padding(vertical = 8.dp)) {
                Text(stringResource(R.string.newapp_order_home_delivery, order.storeName.orEmpty()), Modifier.padding(12.dp))
            }
        } else {
            order.storeName?.let { Text(it) }
        }
        // Timeslot comes before payment, each on its own line, with null values skipped.
        listOfNotNull(order.timeslot, order.paymentMethod).forEach { Text(it) }
        Text(stringResource(R.string.newapp_order_total, order.totalPrice))
        // The confirm and cancel actions appear only for open orders.
        if (order.open) {
            Button(onClick = onConfirmOrderReceived, Modifier.fillMaxWidth()) { Text(stringResource(R.string.newapp_order_confirm_received)) }
            // The result carries only the order number, and setResult runs before finish so that
            // the number reaches the caller.
            TextButton(onClick = {
                activity.setResult(Activity.RESULT_OK, Intent().putExtra(OrderConst.IntentExtraKeys.OrderNumber, order.orderNumber))
                activity.finish()
            }) { Text(stringResource(R.string.newapp_order_cancel)) }
        }
    }
}
