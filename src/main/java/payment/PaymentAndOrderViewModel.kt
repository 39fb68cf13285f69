package payment

import androidx.lifecycle.ViewModel
import checkoutdata.CheckoutRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import mm.CartManager
import orders.Order

/** The payment page's order: once the page has confirmed the payment, the order is placed with its reference. */
class PaymentAndOrderViewModel(repository: CheckoutRepository, cartManager: CartManager, scope: CoroutineScope) : ViewModel() {
    /**
     * The order's payment across the screens (scope: the application's, so it outlives them): the placed order and
     * the payment's errors.
     */
    class State(val scope: CoroutineScope, private val repository: CheckoutRepository, private val cartManager: CartManager) {
        val order = MutableStateFlow<Order?>(null)
        val errors = MutableSharedFlow<String?>(extraBufferCapacity = 1)

        suspend fun placeOrder(paymentReference: String) {
            try {
                order.value = repository.placeOrder(paymentReference)
            } catch (e: Exception) {
                errors.emit(e.message)
            }
        }

        suspend fun fail(message: String?) {
            errors.emit(message)
        }

        /** Reloads the customer's cart (its badge) and selection after the order; clearOrder drops the order placed. */
        suspend fun refresh(clearOrder: Boolean) {
            runCatching { cartManager.getCart() }
            runCatching { repository.loadSelection() }
            if (clearOrder) order.value = null
        }
    }

    val state = State(scope, repository, cartManager)

    /** Waits for the order placed and hands it on. */
    suspend fun observeOrderState(onOrder: (Order) -> Unit) = onOrder(state.order.filterNotNull().first())

    /** Hands on each payment error (null: no message). */
    suspend fun observeEvents(onError: (String?) -> Unit): Nothing = state.errors.collect { onError(it) }
}
