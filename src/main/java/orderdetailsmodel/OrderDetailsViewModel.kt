package orderdetailsmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import checkoutdata.bodyOrThrow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import walletdata.HistoricOrder
import walletdata.WalletApi

/** The order (null while loading) and the last error. */
data class OrderDetailsState(val order: HistoricOrder? = null, val error: String? = null)

/** One order; the customer confirms it received. */
class OrderDetailsViewModel(private val api: WalletApi) : ViewModel() {
    private val current = MutableStateFlow(OrderDetailsState())
    val state: StateFlow<OrderDetailsState> = current
    private val homeDelivery = MutableStateFlow(false)

    /** Whether the order is delivered home (the screen then shows the delivery's box). */
    val showHomeDeliveryStoreBox: StateFlow<Boolean> = homeDelivery

    /** Loads the order; silent keeps the order shown meanwhile (a reload). */
    fun loadOrderDetails(orderNumber: String, silent: Boolean) {
        if (!silent) current.value = OrderDetailsState()
        viewModelScope.launch {
            current.value = try {
                OrderDetailsState(api.order(orderNumber).bodyOrThrow().also { homeDelivery.value = it.homeDelivery })
            } catch (e: Exception) {
                current.value.copy(error = e.message)
            }
        }
    }

    fun confirmOrderReceived(orderNumber: String) {
        viewModelScope.launch {
            try {
                api.confirmReceived(orderNumber).bodyOrThrow()
                loadOrderDetails(orderNumber, true)
            } catch (e: Exception) {
                current.value = current.value.copy(error = e.message)
            }
        }
    }
}
