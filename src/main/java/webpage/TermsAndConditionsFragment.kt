/*
 * Shows in the base web page screen the address passed as an argument, titled as the terms.
 */
package webpage

import androidx.fragment.app.viewModels
import at.billa.service.R
import digital.riag.appsolution.checkout.presentation.paymentmethods.TERMS_AND_CONDITION_URL
import pagemodel.PageModel

/** The terms (or FAQ) page of the argument TERMS_AND_CONDITION_URL. */
class TermsAndConditionsFragment : WebPageFragment() {
    private val page: PageModel by viewModels()

    /**
     * This page model's loading flag is what the base screen shows as the toolbar subtitle.
     */
    override fun getUiState() = page

    /**
     * If the argument is missing, opening the page throws.
     */
    override fun loadPaymentPage() {
        binding?.webView?.loadUrl(requireArguments().getString(TERMS_AND_CONDITION_URL)!!)
    }

    override fun getTitleRes() = R.string.newapp_terms

    override fun getIconRes() = R.drawable.abc_ic_ab_back_material
}
