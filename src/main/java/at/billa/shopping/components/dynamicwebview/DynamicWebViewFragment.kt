/*
 * Shows a server page in a bare WebView. newInstance stores the navigation id in the arguments.
 * onCreateView makes the WebView the whole view, and onViewCreated loads the base URL plus
 * "api/navigation/" plus that id.
 */
package at.billa.shopping.components.dynamicwebview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import at.billa.service.R
import at.billa.shopping.BaseFragment

/** The web page of a navigation id, served by the shop API (`api/navigation/{id}`). */
class DynamicWebViewFragment : BaseFragment() {

    companion object {
        fun newInstance(navigationId: Int) = DynamicWebViewFragment().apply {
            // This key must match the one read in onViewCreated; requireArguments there throws
            // when the fragment has no arguments.
            arguments = Bundle().apply { putInt("BUNDLE_NAVIGATION_ID", navigationId) }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        WebView(inflater.context).apply { id = R.id.dynamic_web_view }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val webView = view as WebView
        // Setting a WebViewClient makes link taps load inside this WebView rather than being
        // handed to another app.
        webView.webViewClient = WebViewClient()
        webView.loadUrl(getString(R.string.shop_api_base_url) + "api/navigation/" +
            requireArguments().getInt("BUNDLE_NAVIGATION_ID"))
    }
}
