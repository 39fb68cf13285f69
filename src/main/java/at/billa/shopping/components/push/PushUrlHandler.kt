package at.billa.shopping.components.push

import android.content.Context
import android.content.Intent
import android.net.Uri

/** Opens the links that push messages and notes carry. */
object PushUrlHandler {

    /** Hands the URL to the app that shows it (browser, or the screen its deep link names). */
    @JvmStatic
    fun openUrl(context: Context, url: String) {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
