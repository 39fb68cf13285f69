package mm

import account.AccountManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import network.AppSolutionApi
import shoppinglist.ShoppingListRepo

data class CartPrice(val totalPrice: Double?)

data class Utm(val source: String?, val medium: String?)

/** The customer's cart as the API answers it: its attribution (product, partner, campaign), price and content key. */
data class Cart(
    val cartId: String?,
    val productId: String?,
    val productOptions: String?,
    val partnerCode: String?,
    val pmTrackingRef: String?,
    val affiliateCode: String?,
    val gcode: String?,
    val referrer: String?,
    val utm: Utm?,
    val price: CartPrice?,
    val itemCount: Int?,
    val contentKey: String?,
    val expiresAt: Long?,
)

/** The last cart loaded; it is valid while loaded and not expired. */
data class CartState(val cart: Cart? = null) {
    fun isValid(): Boolean = cart != null && (cart.expiresAt ?: 0) > System.currentTimeMillis()
}

class CartStore {
    val state = MutableStateFlow(CartState())
}

/** The logged-in customer's cart (from the API) and the size of the shopping list. */
class CartManager(
    private val api: AppSolutionApi,
    private val accountManager: AccountManager,
    private val shoppingListRepo: ShoppingListRepo,
    private val scope: CoroutineScope,
) {
    val cartStore = CartStore()
    val priceFlow: Flow<CartPrice?> = cartStore.state.map { it.cart?.price }
    val itemCount: Flow<Int> = cartStore.state.map { it.cart?.itemCount ?: 0 }

    /** Loads the cart; null when logged out or when the API gives none (the stored cart is then cleared). */
    suspend fun getCart(): Cart? {
        val cart = if (accountManager.isLoggedIn.value) api.cart().takeIf { it.isSuccessful }?.body() else null
        cartStore.state.value = CartState(cart)
        return cart
    }

    /** The content key of the cart, loading the cart first when none is loaded. */
    suspend fun fetchContentKey(): String? = (cartStore.state.value.cart ?: getCart())?.contentKey

    fun loadShoppingListSize() {
        scope.launch { shoppingListRepo.refreshSize() }
    }

    val shoppingListSize: StateFlow<Int> get() = shoppingListRepo.size
}
