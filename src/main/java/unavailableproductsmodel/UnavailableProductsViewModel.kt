package unavailableproductsmodel

import androidx.lifecycle.ViewModel
import checkoutdata.CartItem
import checkoutdata.CheckoutRepository
import kotlinx.coroutines.flow.MutableStateFlow

/** The cart's unavailable articles: they move to the customer's wishlist, and the screen lists the moved ones. */
class UnavailableProductsViewModel(private val repository: CheckoutRepository) : ViewModel() {
    val movedProducts = MutableStateFlow<List<CartItem>?>(null)
    val error = MutableStateFlow<String?>(null)

    suspend fun updateWishlist() {
        try {
            val before = repository.cart().items.filter { !it.available }
            repository.moveUnavailableToWishlist()
            movedProducts.value = before
        } catch (e: Exception) {
            error.value = e.message
        }
    }
}
