package webpage

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import at.billa.service.R
import kotlinx.coroutines.launch
import pagemodel.PageModel

/** The views of a web page screen: its toolbar (its subtitle tells while the page loads) and the page. */
class WebPageBinding(val root: LinearLayout, val toolbar: Toolbar, val webView: WebView)

/**
 * A page in a web view under a toolbar (the subclass's title and icon, which closes it). A payment provider's page
 * ends on its result address (path ending paymentPageResult, with paymentId and paymentProvider): the payment methods
 * then add that method, in place of the payment methods shown before.
 */
abstract class WebPageFragment : Fragment() {
    var binding: WebPageBinding? = null

    abstract fun getUiState(): PageModel

    abstract fun loadPaymentPage()

    abstract fun getTitleRes(): Int

    abstract fun getIconRes(): Int

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val toolbar = Toolbar(context).apply {
            setTitle(getTitleRes())
            setNavigationIcon(getIconRes())
            setNavigationOnClickListener { findNavController().popBackStack() }
        }
        val webView = WebView(context).apply {
            settings.javaScriptEnabled = true
            webViewClient = object : WebViewClient() {
                override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean = onResult(request.url)

                override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                    getUiState().loading.value = true
                }

                override fun onPageFinished(view: WebView, url: String) {
                    getUiState().loading.value = false
                }
            }
        }
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(toolbar)
            addView(webView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        }
        binding = WebPageBinding(root, toolbar, webView)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewLifecycleOwner.lifecycleScope.launch {
            getUiState().loading.collect { binding?.toolbar?.subtitle = if (it) getString(R.string.newapp_loading) else null }
        }
        loadPaymentPage()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    private fun onResult(url: Uri): Boolean {
        if (url.path?.endsWith("paymentPageResult") != true) return false
        findNavController().navigate(
            R.id.paymentMethodsFragment,
            bundleOf("paymentId" to url.getQueryParameter("paymentId"), "paymentProvider" to url.getQueryParameter("paymentProvider")),
            NavOptions.Builder().setPopUpTo(R.id.paymentMethodsFragment, true).build(),
        )
        return true
    }
}
