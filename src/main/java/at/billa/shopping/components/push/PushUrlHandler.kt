package at.billa.shopping.components.push

import android.content.Context
import android.content.Intent
import android.net.Uri
import at.billa.shopping.components.contentpage.ContentPageActivity
import at.billa.shopping.components.main.MainActivity
import at.billa.shopping.components.searchpage.SearchPageActivity

/**
 * Opens the links that push messages and notes carry. The shop's own links (scheme billashop) name a screen:
 * billashop://main/{favorites|shop|benefits|account|more}, billashop://content/{cmsId}, billashop://brand/{name} (the
 * brand's articles); web links open in the browser.
 */
object PushUrlHandler {

    private const val SCHEME = "billashop"

    /** Hands the URL to the app that shows it (browser, or the screen its deep link names). */
    @JvmStatic
    fun openUrl(context: Context, url: String) {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /** The intent of the screen a push URL names, or null when it names none. */
    @JvmStatic
    fun createIntent(uri: Uri, context: Context): Intent? = when (uri.scheme?.lowercase()) {
        "http", "https" -> Intent(Intent.ACTION_VIEW, uri)
        SCHEME -> {
            val argument = uri.pathSegments.firstOrNull()
            when (uri.host) {
                "main" -> when (argument) {
                    "favorites" -> MainActivity.createFavoritesIntent(context)
                    "benefits" -> MainActivity.createBenefitsIntent(context)
                    "account" -> MainActivity.createAccountIntent(context)
                    "more" -> MainActivity.createMoreIntent(context)
                    else -> MainActivity.createShopIntent(context)
                }
                "content" -> argument?.let { ContentPageActivity.createIntent(context, it) }
                "brand" -> argument?.let { SearchPageActivity.createIntent(context, it, null, it, null) }
                else -> null
            }
        }
        else -> null
    }
}
