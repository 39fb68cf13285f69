package checkoutui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import checkoutdata.CheckoutRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * The checkout as a whole: it needs a service selection with a time slot (without one it closes), and articles the
 * cart cannot deliver are taken out first.
 */
class CheckoutViewModel(private val repository: CheckoutRepository) : ViewModel() {
    /** True once the selection is known to lack a time slot. */
    val selectionMissing = MutableStateFlow(false)

    /** True once the cart is known to hold unavailable articles. */
    val unavailableProducts = MutableStateFlow(false)

    fun initialize() {
        viewModelScope.launch {
            selectionMissing.value = runCatching { repository.loadSelection().timeslot == null }.getOrDefault(false)
            unavailableProducts.value = runCatching { repository.cart().items.any { !it.available } }.getOrDefault(false)
        }
    }
}
