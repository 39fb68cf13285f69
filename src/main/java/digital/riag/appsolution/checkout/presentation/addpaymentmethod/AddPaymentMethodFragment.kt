/*
 * Loads a server-rendered payment page into the inherited web view and sends app identification
 * headers with the request. onAttach takes the base URL, app info and install id providers from
 * the checkout component, checks each one and stores it. loadPaymentPage reads baseUrlProvider and
 * installIdProvider, so it has to run after attach has filled those lateinit fields. The page
 * model is scoped to this fragment and handed to the base class through getUiState.
 */
package digital.riag.appsolution.checkout.presentation.addpaymentmethod

import android.content.Context
import android.os.Build

import androidx.lifecycle.ViewModelProvider

import at.billa.service.R

import appinfo.AppInfoProvider
import appinfo.DefaultBaseUrlProvider

import checks.NullChecks

import common.BaseUrlProvider

import injection.CheckoutComponentImpl
import injection.ComponentHolder

import install.InstallIdProvider

import pagemodel.PageModel

import webpage.WebPageFragment

public class AddPaymentMethodFragment : WebPageFragment() {
    /**
     * Lazy, so the provider is built on the first getUiState call, which needs the fragment to be
     * attached by then.
     */
    private val viewModel by lazy { ViewModelProvider(this)[PageModel::class.java] }

    public lateinit var baseUrlProvider: BaseUrlProvider

    public lateinit var appInfoProvider: AppInfoProvider
    public lateinit var installIdProvider: InstallIdProvider

    /**
     * The OS release string, read once when the fragment is constructed and sent as the
     * platform-version header.
     */
    private val platformVersion: String = Build.VERSION.RELEASE

    private val titleRes: Int = R.string.Checkout_Payment_CreditCard_Add

    private val closeIconRes: Int = R.drawable.ic_close_24

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the holder returns a component of any other type for this
        // context.
        val appComponent = (ComponentHolder.accessor.get(context) as CheckoutComponentImpl).appComponent
        val baseUrl = appComponent.baseUrlProvider
        NullChecks.checkFromComponent(baseUrl)
        baseUrlProvider = baseUrl
        val appInfo = appComponent.appInfoProvider
        NullChecks.checkFromComponent(appInfo)
        appInfoProvider = appInfo
        // Taken from a provider on every attach and cast, so the cast must hold for whatever that
        // provider supplies.
        val installId = appComponent.installIdProviderProvider.get() as InstallIdProvider
        NullChecks.checkFromComponent(installId)
        installIdProvider = installId
    }

    override fun getUiState(): PageModel = viewModel

    override fun loadPaymentPage() {
        val headers = mapOf(
            "x-app-name" to "com.example.shop",
            "x-app-version" to "24.48.0-436864",
            "x-app-install-id" to installIdProvider.installId,
            "x-app-platform" to "Android",
            "x-platform-version" to platformVersion
        )
        // If binding is null, nothing loads and no error is raised. The path is appended directly
        // to the base URL, so the base must end in "/": a base of ".../" gives
        // ".../api/v1/paymentPageHtml". The cast throws unless the stored provider is a
        // DefaultBaseUrlProvider.
        binding?.webView?.loadUrl(
            "${(baseUrlProvider as DefaultBaseUrlProvider).getBaseUrl()}api/v1/paymentPageHtml",
            headers
        )
    }

    override fun getTitleRes(): Int = titleRes

    override fun getIconRes(): Int = closeIconRes
}
