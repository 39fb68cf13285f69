package at.billa.shopping.components.joe.login

import android.graphics.Bitmap
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * Follows the loyalty club's login page: tells when a page starts and finishes loading, and hands over the
 * authorization code of the page the login redirects to (its "code" parameter) instead of loading that page.
 */
class JoeWebViewClient(private val listener: Listener) : WebViewClient() {

    interface Listener {
        fun onPageStarted()
        fun onPageFinished()
        fun onAuthorizationCode(authorizationCode: String)
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        listener.onPageStarted()
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        listener.onPageFinished()
    }

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest): Boolean =
        handle(request.url)

    @Deprecated("Deprecated in Java")
    override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean = handle(Uri.parse(url))

    private fun handle(uri: Uri): Boolean {
        if (uri.isOpaque) return false
        val code = uri.getQueryParameter("code") ?: return false
        listener.onAuthorizationCode(code)
        return true
    }
}
