/*
 * Hosts one web page in a fragment. onCreate takes the session, settings and tracking dependencies
 * and a view-model factory from a component, then reads TITLE and URL from the launching intent.
 * The factory must be assigned before the viewModels delegate is first read, because the delegate
 * calls the factory lambda at that moment. For one URL pattern the window is marked secure. Any
 * fragment already registered under the tag is reused, and a screen view is sent to analytics.
 */
package digital.riag.appsolution.webview

import analytics.Analytics
import android.app.Activity
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import base.BaseActivity
import browser.AppInfoViewModel
import browser.WebViewFragment
import inject.ComponentChecks
import util.ContextUtils
import webviewinject.WebViewComponent
import webviewinject.WebViewComponentHolder

class WebViewActivity : BaseActivity() {

    /**
     * Assigned in onCreate; reading viewModel before that assignment throws, because the lateinit
     * is still unset.
     */
    lateinit var viewModelFactory: ViewModelProvider.Factory

    val viewModel: AppInfoViewModel by viewModels { viewModelFactory }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val component = WebViewComponentHolder.instance.create(this) as WebViewComponent
        val appComponent = component.appComponent
        // Each dependency passes through requireProvided before it is stored in its field.
        sessionManager = appComponent.sessionManager().also { ComponentChecks.requireProvided(it) }
        sessionRepository = appComponent.sessionRepository().also { ComponentChecks.requireProvided(it) }
        settingsStore = appComponent.settingsStore().also { ComponentChecks.requireProvided(it) }
        trackingService = appComponent.trackingService().also { ComponentChecks.requireProvided(it) }
        viewModelFactory = component.viewModelFactory.get() as ViewModelProvider.Factory

        val title = intent.getStringExtra("TITLE")

        supportActionBar?.title = title

        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setTitle(title)
        }

        // A missing URL stops creation with IllegalArgumentException, while a missing title stays
        // null.
        val url = intent.getStringExtra("URL") ?: throw IllegalArgumentException("Extra URL is required")

        // Reading the lazy delegate creates the view model
        viewModel

        // Blocks screenshots and screen recording on these pages
        if (url.contains("promo-live.rewards.example") && "brandAT" != "storeCZ") {
            // Each step is null-tolerant, so if no activity or window is found the secure flag is
            // not set.
            val activity: Activity? = ContextUtils.findActivity(this)
            val activityWindow: Window? = activity?.window
            activityWindow?.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        }

        // After recreation the fragment manager already holds the fragment under this tag, so it
        // is reused rather than added again with fresh arguments.
        val frag: Fragment = supportFragmentManager.findFragmentByTag(WEB_VIEW_FRAGMENT_TAG) as WebViewFragment?
            ?: WebViewFragment().apply {
                arguments = Bundle().apply {
                    putString("URL", url)
                    putString("TITLE", title)
                }
            }

        showFragment(frag, WEB_VIEW_FRAGMENT_TAG)

        // With title "Help" the screen name is "webview:Help"; with a null title it is just
        // "webview".
        Analytics.trackScreen("webview" + (title?.let { ":$it" } ?: ""), "webview")
    }

    companion object {
        internal const val WEB_VIEW_FRAGMENT_TAG = "WebViewFragment"
    }
}
