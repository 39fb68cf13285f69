/*
 * Renders a content page's items as a lazily built column of cards, one card per item, each
 * showing only the fields that are non-null. The caller owns the LazyListState, so it can read or
 * drive the scroll position from outside. A tap on a card with a link resolves that link through
 * the deep-link helper and starts whatever activity the helper returns.
 */
package digital.riag.appsolution.contentpage.presentation

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import android.net.Uri
import contentitem.ContentPageItem
import domain.QuantityUpdate
import kotlinx.coroutines.CoroutineScope
import product.Product
import theme.Dimens

/**
 * The content page's lanes, one card each: headline, description and (points collector) the customer's points; a
 * lane with a link opens it. The lanes of this generation's pages carry no articles, vouchers or banners, so the
 * quantity, voucher and banner callbacks are held for them.
 */
@Suppress("UNUSED_PARAMETER")
@Composable
fun ContentPageLaneList(
    items: List<ContentPageItem>,
    listState: LazyListState,
    coroutineScope: CoroutineScope,
    refreshing: Boolean,
    category: Boolean,
    shoppingCartEnabled: Boolean,
    hideMenu: Boolean,
    accessibilityEnabled: Boolean,
    voucherUpdate: (Boolean, String) -> Unit,
    updateShoppingListQuantity: (Product, QuantityUpdate) -> Unit,
    updateCartQuantity: (Product, QuantityUpdate) -> Unit,
    showSnackBar: (String) -> Unit,
    onLogout: () -> Unit,
    onServiceBannerServiceClicked: () -> Unit,
    onServiceBannerTimeslotClicked: () -> Unit,
    resetCodeVoucherState: () -> Unit,
    onAddCodeVoucherClicked: (String) -> Unit,
    onPullRefresh: () -> Unit,
    onFavoriteClicked: (String, Boolean) -> Unit,
) {
    // The context is captured during composition because the click lambda runs outside composition
    // and cannot read LocalContext itself.
    val context = LocalContext.current
    LazyColumn(Modifier.fillMaxSize(), state = listState) {
        items(items) { item ->
            Card(
                Modifier.fillMaxWidth().padding(Dimens.cardPadding).clickable(enabled = item.link != null) {
                    // The click is disabled when link is null, so Uri.parse only receives non-null
                    // links here. If the helper resolves no intent, the tap does nothing.
                    utils.resolveDeepLinkIntent(context, Uri.parse(item.link), false)?.let(context::startActivity)
                },
            ) {
                Column(Modifier.padding(Dimens.cardPadding)) {
                    // Each text is emitted only when its field is non-null, so an item with no
                    // headline, description or points renders as an empty card.
                    item.headline?.let { Text(it, style = MaterialTheme.typography.titleMedium) }
                    item.description?.let { Text(it) }
                    // Points and label are joined by one space. For example, 120 with the label
                    // "points" gives "120 points", while a null label gives "120 " with a trailing
                    // space.
                    item.points?.let { Text("$it ${item.pointsLabel.orEmpty()}", style = MaterialTheme.typography.headlineSmall) }
                }
            }
        }
    }
}
