package bottomnav

import androidx.annotation.StringRes
import at.billa.service.R
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import mm.CartManager
import shoppinglist.ShoppingListRepo

/** The counts the tabs and the action bar show: items in the cart and open items on the shopping list. */
class BadgeProvider(cartManager: CartManager, shoppingListRepo: ShoppingListRepo) {
    val cartCount: Flow<Int> = cartManager.itemCount
    val shoppingListCount: Flow<Int> = shoppingListRepo.size
    val counts: Flow<Pair<Int, Int>> = combine(cartCount, shoppingListCount) { cart, list -> cart to list }
}

/**
 * One tab of the main screen, from its entry in R.array.bottom_nav_items ("id" or "id:codename"). showBadge: the
 * action bar shows the cart and shopping-list counts on this tab.
 */
open class BottomNavItem(
    val id: String,
    val configString: String,
    @StringRes val actionBarTitle: Int?,
    val showBadge: Boolean,
    private val badge: ((BadgeProvider) -> Flow<Int>)? = null,
) {
    val analyticsCategory: String? get() = "navigation"
    val analyticsScreenName: String? get() = configString

    fun getBadgeFlow(badgeProvider: BadgeProvider): Flow<Int>? = badge?.invoke(badgeProvider)
}

/** The search tab: the one tab that keeps the action bar when selected. */
class SearchItem(configString: String) : BottomNavItem("search", configString, R.string.newapp_tab_search, true)

fun String.toBottomNavItem(): BottomNavItem =
    when (substringBefore(':')) {
        "contentpage" -> BottomNavItem("contentpage", this, R.string.newapp_tab_home, true)
        "shoppinglist" -> BottomNavItem("shoppinglist", this, R.string.newapp_tab_shoppinglist, false) { it.shoppingListCount }
        "search" -> SearchItem(this)
        "storefinder" -> BottomNavItem("storefinder", this, R.string.newapp_tab_storefinder, false)
        "cart" -> BottomNavItem("cart", this, R.string.newapp_tab_cart, false) { it.cartCount }
        else -> error("unknown bottom navigation item $this")
    }
