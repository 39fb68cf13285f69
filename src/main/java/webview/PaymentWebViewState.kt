package webview

import android.net.Uri
import common.BaseUrlProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import network.ApiException
import network.NetworkClient
import okhttp3.Headers.Companion.toHeaders
import okhttp3.Request
import payment.PaymentAndOrderViewModel

/**
 * The order's payment page: fetched with the customer's session (the API client) and the app's headers, it ends on its
 * result address (path ending payment/result) with the payment's reference, or with an error.
 */
class PaymentWebViewState(
    private val orderState: PaymentAndOrderViewModel.State,
    private val eventState: PaymentAndOrderViewModel.State,
    private val baseUrlProvider: BaseUrlProvider,
    private val networkClient: NetworkClient,
) {
    val pageUrl: String get() = baseUrlProvider.getBaseUrl() + "api/v1/checkout/payment/page"

    /** The page's HTML. */
    suspend fun loadPage(headers: Map<String, String>): String = withContext(Dispatchers.IO) {
        networkClient.newCall(Request.Builder().url(pageUrl).headers(headers.toHeaders()).build()).execute().use {
            if (!it.isSuccessful) throw ApiException("HTTP ${it.code}")
            it.body!!.string()
        }
    }

    fun isResult(url: Uri) = url.path?.endsWith("payment/result") == true

    /** The page's result: the order is placed with the reference, or the error is told. */
    suspend fun onResult(url: Uri) {
        val reference = url.getQueryParameter("reference")
        if (reference != null) orderState.placeOrder(reference) else eventState.fail(url.getQueryParameter("error"))
    }

    suspend fun fail(message: String?) = eventState.fail(message)
}
