package at.billa.shopping.components.checkout.helper

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.ProgressBar
import at.billa.shopping.api.response.OrderClosedAfterPayment

/**
 * The payment page's client: the progress shows while a page loads; the backend ends the payment by sending the
 * page to ".../payment-result/success?orderId=…&totalPrice=…" (order closed: RESULT_OK with the closed order) or
 * ".../payment-result/error" (RESULT_CANCELED), which the screen does not load but finishes with.
 */
class PaymentWebViewClient(
    private val activity: Activity,
    private val progress: ProgressBar,
    private val container: LinearLayout
) : WebViewClient() {

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest) = handle(request.url)

    @Deprecated("Deprecated in Java")
    override fun shouldOverrideUrlLoading(view: WebView, url: String) = handle(Uri.parse(url))

    private fun handle(uri: Uri): Boolean {
        val path = uri.path.orEmpty()
        if (!path.contains("payment-result/")) return false
        val orderId = uri.getQueryParameter("orderId")
        val totalPrice = uri.getQueryParameter("totalPrice")
        if (path.endsWith("/success") && orderId != null && totalPrice != null) {
            activity.setResult(Activity.RESULT_OK, Intent().putExtra(EXTRA_ORDER_CLOSED, OrderClosedAfterPayment(orderId, totalPrice)))
        } else {
            activity.setResult(Activity.RESULT_CANCELED)
        }
        activity.finish()
        return true
    }

    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
        progress.visibility = View.VISIBLE
    }

    override fun onPageFinished(view: WebView, url: String) {
        progress.visibility = View.GONE
        container.visibility = View.VISIBLE
    }

    companion object {
        const val EXTRA_ORDER_CLOSED = "EXTRA_ORDER_CLOSED"
    }
}
