/*
 * Lists orders from an OrderHistoryState and expands the one whose number equals state.selected to
 * show its store, timeslot and payment, plus a details link. The details intent is built here but
 * passed to onCancelOrder, so the caller launches it and receives the order number back.
 * orderStatus maps the raw status string to a label, and the details screen uses it as well.
 */
package digital.riag.appsolution.orderhistory.presentation.orderList

import android.content.Intent
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import at.billa.service.R
import digital.riag.appsolution.orderhistory.presentation.orderdetails.OrderDetailsActivity
import orderhistorymodel.OrderHistoryState
import walletdata.HistoricOrder

/**
 * Extra keys shared by the list and details screens, so the intent that opens details and the
 * intent it returns use the same string.
 */
object OrderConst {
    object IntentExtraKeys {
        /**
         * Used both for the extra that opens the details screen and for the extra that details
         * returns on cancel.
         */
        const val OrderNumber = "ORDER_NUMBER"
    }
}

/** The order's status as shown. */
@Composable
fun orderStatus(order: HistoricOrder): String = stringResource(
    when (order.status) {
        "CANCELLED" -> R.string.newapp_order_cancelled
        "RECEIVED" -> R.string.newapp_order_received
        else -> R.string.newapp_order_open
    },
)

/**
 * The orders, newest first; a tap shows an order's pick-up and payment and the way to its details (opened for a
 * result: the details screen answers the order to cancel).
 */
@Composable
fun OrderHistoryScreen(state: OrderHistoryState, onOrderSelected: (HistoricOrder) -> Unit, onCancelOrder: (Intent) -> Unit) {
    val context = LocalContext.current
    Column(Modifier.fillMaxWidth().padding(16.dp)) {
        Text(stringResource(R.string.newapp_orders_title), style = MaterialTheme.typography.h6)
        state.error?.let { Text(it, color = MaterialTheme.colors.error) }
        // Null orders (not loaded yet) show nothing, while an empty list shows the empty text. The
        // == true check is what separates these two cases.
        if (state.orders?.isEmpty() == true) Text(stringResource(R.string.newapp_orders_empty))
        // A row click only reports the order. Whether it expands depends on the caller updating
        // state.selected.
        state.orders?.forEach { order ->
            Text(stringResource(R.string.newapp_order_row, order.orderNumber, order.totalPrice, orderStatus(order)),
                Modifier.fillMaxWidth().clickable { onOrderSelected(order) }.padding(vertical = 8.dp))
            // Matching is by order number, so any orders that share a number expand together.
            if (order.orderNumber == state.selected) {
                // Null parts are dropped before joining. For example, store "S" and payment "P"
                // with no timeslot give two lines, "S" then "P".
                Text(listOfNotNull(order.storeName, order.timeslot, order.paymentMethod).joinToString("\n"))
                TextButton(onClick = {
                    onCancelOrder(Intent(context, OrderDetailsActivity::class.java).putExtra(OrderConst.IntentExtraKeys.OrderNumber, order.orderNumber))
                }) { Text(stringResource(R.string.newapp_order_details)) }
            }
        }
    }
}
