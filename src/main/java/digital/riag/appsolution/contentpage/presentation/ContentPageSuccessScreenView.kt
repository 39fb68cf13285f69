/*
 * Hosts the Compose content page list inside a classic Android view so that view-based code can
 * drive it. Callers set the public properties, which are backed by Compose state, and each change
 * recomposes Content with the new values. Content creates the list scroll state and a coroutine
 * scope. It then hands them, with the flags and callbacks, to ContentPageLaneList inside AppTheme.
 */
package digital.riag.appsolution.contentpage.presentation

import android.content.Context
import android.util.AttributeSet
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.AbstractComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import contentitem.ContentPageItem
import domain.QuantityUpdate
import kotlinx.coroutines.CoroutineScope
import product.Product
import theme.AppTheme

class ContentPageSuccessScreenView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AbstractComposeView(context, attrs, 0) {
    /**
     * Both are assigned only while Content composes, so reading them before the view's first
     * composition throws.
     */
    lateinit var listState: LazyListState
    lateinit var coroutineScope: CoroutineScope

    /**
     * Each property is Compose state, so assigning a new value from outside schedules
     * recomposition without a manual redraw.
     */
    var contentPageItems: List<ContentPageItem> by mutableStateOf(emptyList())
    var refreshing: Boolean by mutableStateOf(false)
    var category: Boolean by mutableStateOf(false)
    var shoppingCartEnabled: Boolean by mutableStateOf(false)
    var hideMenu: Boolean by mutableStateOf(false)
    /**
     * Callbacks default to no-ops, so an event fired before the owner assigns a handler is dropped
     * without effect.
     */
    var onLogout: () -> Unit by mutableStateOf<() -> Unit>({})
    var updateShoppingListQuantity: (Product, QuantityUpdate) -> Unit by mutableStateOf<(Product, QuantityUpdate) -> Unit>({ _, _ -> })
    var updateCartQuantity: (Product, QuantityUpdate) -> Unit by mutableStateOf<(Product, QuantityUpdate) -> Unit>({ _, _ -> })
    var voucherUpdate: (Boolean, String) -> Unit by mutableStateOf<(Boolean, String) -> Unit>({ _, _ -> })
    var showSnackBar: (String) -> Unit by mutableStateOf<(String) -> Unit>({})
    var onServiceBannerServiceClicked: () -> Unit by mutableStateOf<() -> Unit>({})
    var onServiceBannerTimeslotClicked: () -> Unit by mutableStateOf<() -> Unit>({})
    var resetCodeVoucherState: () -> Unit by mutableStateOf<() -> Unit>({})
    var onAddCodeVoucherClicked: (String) -> Unit by mutableStateOf<(String) -> Unit>({})
    var onPullRefresh: () -> Unit by mutableStateOf<() -> Unit>({})
    var onFavoriteClicked: (code: String, onShoppingList: Boolean) -> Unit by mutableStateOf<(String, Boolean) -> Unit>({ _, _ -> })
    var accessibilityEnabled: Boolean by mutableStateOf(false)

    init {
        // The composition survives detach and reattach and is disposed only when the view tree's
        // lifecycle owner is destroyed.
        setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
    }

    @Composable
    override fun Content() {
        // remember keeps the same scroll state and scope across recompositions, so the scroll
        // position survives property updates.
        listState = rememberLazyListState()
        coroutineScope = rememberCoroutineScope()
        AppTheme {
            // The arguments are positional, so their order must match ContentPageLaneList's
            // parameters; accessibilityEnabled goes right after hideMenu even though it is
            // declared last.
            ContentPageLaneList(
                contentPageItems,
                listState,
                coroutineScope,
                refreshing,
                category,
                shoppingCartEnabled,
                hideMenu,
                accessibilityEnabled,
                voucherUpdate,
                updateShoppingListQuantity,
                updateCartQuantity,
                showSnackBar,
                onLogout,
                onServiceBannerServiceClicked,
                onServiceBannerTimeslotClicked,
                resetCodeVoucherState,
                onAddCodeVoucherClicked,
                onPullRefresh,
                onFavoriteClicked,
            )
        }
    }
}
