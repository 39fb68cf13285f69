package utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

private const val APP_SCHEME = "examplestore"
private const val PACKAGE = "digital.riag.appsolution"

/** The screens of the app's own links (examplestore://<host>[/<codename>]), by class name. */
private val SCREENS = mapOf(
    "digitalWallet" to "$PACKAGE.digitalwallet.presentation.digitalwallet.DigitalWalletActivity",
    "contentpage" to "$PACKAGE.contentpage.presentation.ContentPageActivity",
    "tabpage" to "$PACKAGE.tabpage.presentation.TabPageActivity",
    "shoppinglist" to "$PACKAGE.shoppinglist.presentation.ShoppingListActivity",
    "storefinder" to "$PACKAGE.storefinder.ui.StoreFinderActivity",
    "cart" to "$PACKAGE.shoppingcart.ui.ShoppingCartActivity",
    "orders" to "$PACKAGE.orderhistory.presentation.orderList.OrderHistoryActivity",
    "webview" to "$PACKAGE.webview.WebViewActivity",
)

/**
 * The intent that opens a link: an app link (examplestore://) opens its screen (a content or tab page gets its
 * codename from the path, a web view its URL from the query "url"); a web link opens in the browser when
 * openInBrowser, else in the app's web view. Null for an unknown app link or another scheme.
 */
fun resolveDeepLinkIntent(context: Context, uri: Uri, openInBrowser: Boolean): Intent? =
    when (uri.scheme) {
        APP_SCHEME -> SCREENS[uri.host]?.let { screen ->
            Intent(Intent.ACTION_VIEW).setClassName(context.packageName, screen).apply {
                when (uri.host) {
                    "contentpage", "tabpage" -> putExtra("CODENAME", uri.lastPathSegment ?: uri.getQueryParameter("codename") ?: return null)
                    "webview" -> putExtra("URL", uri.getQueryParameter("url") ?: return null)
                }
            }
        }
        "http", "https" ->
            if (openInBrowser) {
                Intent(Intent.ACTION_VIEW, uri)
            } else {
                Intent(Intent.ACTION_VIEW).setClassName(context.packageName, SCREENS.getValue("webview"))
                    .putExtra("URL", uri.toString())
            }
        else -> null
    }

/** The fragments that show the app's own links inside a screen, by class name (a web view needs its own screen). */
private val FRAGMENTS = mapOf(
    "digitalWallet" to "$PACKAGE.digitalwallet.presentation.digitalwallet.DigitalWalletFragment",
    "contentpage" to "contentpageui.ContentPageFragment",
    "tabpage" to "oq.TabPageFragment",
    "shoppinglist" to "shoppinglistui.ShoppingListFragment",
    "storefinder" to "storefinderui.StoreFinderFragment",
    "cart" to "cart.ShoppingCartFragment",
    "orders" to "$PACKAGE.orderhistory.presentation.orderList.OrderHistoryFragment",
)

/**
 * Opens a deep link's destination (examplestore://<destination>?<query>) from within a screen: its fragment, with
 * the link's extras as arguments, in containerId, Back returning; a web view opens its screen. An unknown destination
 * does nothing.
 */
fun showDeepLinkFragment(activity: FragmentActivity, destination: String?, query: String?, containerId: Int) {
    val uri = Uri.parse("$APP_SCHEME://${destination.orEmpty()}" + (query?.let { "?$it" } ?: ""))
    val intent = resolveDeepLinkIntent(activity, uri, false) ?: return
    val name = FRAGMENTS[uri.host] ?: return activity.startActivity(intent)
    val fragments = activity.supportFragmentManager
    val fragment = fragments.fragmentFactory.instantiate(activity.classLoader, name)
    fragment.arguments = intent.extras
    // the container covers the screen while it shows a link, until Back has taken the last one off
    val container = activity.findViewById<View>(containerId)
    if (fragments.backStackEntryCount == 0) {
        fragments.addOnBackStackChangedListener(object : FragmentManager.OnBackStackChangedListener {
            override fun onBackStackChanged() {
                if (fragments.backStackEntryCount == 0) {
                    container.isVisible = false
                    fragments.removeOnBackStackChangedListener(this)
                }
            }
        })
    }
    container.isVisible = true
    fragments.beginTransaction().replace(containerId, fragment, uri.host).addToBackStack(uri.host).commit()
}
