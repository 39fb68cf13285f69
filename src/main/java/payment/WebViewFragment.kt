package payment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import webview.PaymentWebViewState

/**
 * A payment page in a web view under a toolbar (the subclass's title and icon, which goes back): the subclass sends the
 * page's headers, the state fetches the page and takes its result.
 */
abstract class WebViewFragment : Fragment() {
    abstract val state: PaymentWebViewState
    abstract val titleResId: Int
    abstract val navigationIconResId: Int
    lateinit var webView: WebView

    /** Sends the page's request headers (sendHeaders). */
    abstract fun loadHeaders()

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val toolbar = Toolbar(requireContext()).apply {
            setTitle(titleResId)
            setNavigationIcon(navigationIconResId)
            setNavigationOnClickListener { findNavController().popBackStack() }
        }
        webView = WebView(requireContext()).apply {
            settings.javaScriptEnabled = true
            webViewClient = object : WebViewClient() {
                override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                    if (!state.isResult(request.url)) return false
                    lifecycleScope.launch { state.onResult(request.url) }
                    return true
                }
            }
        }
        return LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            addView(toolbar)
            addView(webView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadHeaders()
    }

    /** Fetches the page with the headers and shows it; a failed fetch is the payment's error. */
    suspend fun sendHeaders(headers: Map<String, String>) {
        try {
            webView.loadDataWithBaseURL(state.pageUrl, state.loadPage(headers), "text/html", "utf-8", null)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            state.fail(e.message)
        }
    }
}
