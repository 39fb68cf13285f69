package orderhistorymodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import checkoutdata.bodyOrThrow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import walletdata.HistoricOrder
import walletdata.WalletApi

/** The orders (null while loading), the one selected (its details shown), the last error. */
data class OrderHistoryState(val orders: List<HistoricOrder>? = null, val selected: String? = null, val error: String? = null)

/** The customer's orders, newest first; an open one can be cancelled. */
class OrderHistoryViewModel(private val api: WalletApi) : ViewModel() {
    private val current = MutableStateFlow(OrderHistoryState())
    val state: StateFlow<OrderHistoryState> = current

    init {
        viewModelScope.launch { load() }
    }

    private suspend fun load() {
        current.value = try {
            current.value.copy(orders = api.orders().bodyOrThrow())
        } catch (e: Exception) {
            current.value.copy(error = e.message)
        }
    }

    /** Shows the order's details in the list (a second tap hides them). */
    fun orderSelected(order: HistoricOrder) {
        current.value = current.value.copy(selected = order.orderNumber.takeIf { it != current.value.selected })
    }

    fun cancelOrder(orderNumber: String) {
        viewModelScope.launch {
            try {
                api.cancel(orderNumber).bodyOrThrow()
                current.value = current.value.copy(error = null)
            } catch (e: Exception) {
                current.value = current.value.copy(error = e.message)
            }
            load()
        }
    }
}
