/*
 * Shows one URL from the fragment's arguments in a full-screen WebView. The x-app-* headers come
 * from the activity-scoped AppInfoViewModel and go with the first load and with each link
 * followed, because the client reloads every navigation itself. While the view lives, Back walks
 * the page history and finishes the activity at its start; saveState and restoreState keep the
 * history across recreation.
 */
package browser

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels

/**
 * Shows the web page of the argument URL with the app's x-app-* headers; links of the page stay in this view,
 * Back goes back in the page's history first.
 */
class WebViewFragment : Fragment() {
    /**
     * Activity scope gives every fragment of the host the same header map.
     */
    private val appInfo: AppInfoViewModel by activityViewModels()
    lateinit var webView: WebView

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        webView = WebView(requireContext())
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                // Reloading with the headers and returning true cancels the WebView's own load,
                // which would otherwise be sent without the x-app-* headers.
                view.loadUrl(request.url.toString(), appInfo.headers)
                return true
            }
        }
        // Bound to viewLifecycleOwner, so the callback is removed with the view and is not
        // registered twice when the view is recreated.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object : androidx.activity.OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (webView.canGoBack()) webView.goBack() else requireActivity().finish()
            }
        })
        // The URL argument must be present, or this throws; on recreation the saved history
        // replaces the first load.
        if (savedInstanceState == null) webView.loadUrl(requireArguments().getString("URL")!!, appInfo.headers)
        else webView.restoreState(savedInstanceState)
        return webView
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // onSaveInstanceState can run before onCreateView has set webView, hence the check.
        if (this::webView.isInitialized) webView.saveState(outState)
    }
}
