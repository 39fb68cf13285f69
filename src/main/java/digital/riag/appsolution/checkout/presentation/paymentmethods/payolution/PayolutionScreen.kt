package digital.riag.appsolution.checkout.presentation.paymentmethods.payolution

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.fragment.app.viewModels
import at.billa.service.R
import common.BaseUrlProvider
import injection.AppComponent
import injection.AppComponentImpl
import pagemodel.PageModel
import webpage.WebPageFragment

/** The argument keys of the Payolution terms page: the type chosen and the method's URL parameters. */
const val PAYOLUTION_TYPE_REQUEST_KEY = "PAYOLUTION_TYPE_REQUEST_KEY"
const val PAYOLUTION_TERMS_AND_CONDITIONS_REQUEST_KEY = "PAYOLUTION_TERMS_AND_CONDITIONS_REQUEST_KEY"

/** Payolution's ways to pay later. */
enum class PayolutionType(val label: Int) {
    INVOICE(R.string.newapp_payolution_invoice),
    INSTALLMENT(R.string.newapp_payolution_installment),
}

/** Choosing the Payolution type (its terms follow), or going back. */
@Composable
fun PayolutionScreen(onSelectPayolutionPaymentMethod: (PayolutionType) -> Unit, onNavigate: () -> Unit) {
    Column(Modifier.fillMaxWidth().padding(16.dp)) {
        Text(stringResource(R.string.newapp_payolution_title), style = MaterialTheme.typography.h6)
        PayolutionType.entries.forEach { type ->
            Button(onClick = { onSelectPayolutionPaymentMethod(type) }, Modifier.fillMaxWidth()) { Text(stringResource(type.label)) }
        }
        TextButton(onClick = onNavigate) { Text(stringResource(R.string.newapp_back)) }
    }
}

/**
 * Payolution's terms page of the chosen type (Payolution's own page, a payment provider's): accepting them ends on the
 * provider's result address with the method and the type.
 */
class PayolutionHtmlFragment : WebPageFragment() {
    private val page: PageModel by viewModels()

    override fun getUiState() = page

    override fun loadPaymentPage() {
        val baseUrl: BaseUrlProvider = (AppComponent.from(requireContext()) as AppComponentImpl).baseUrlProvider
        val args = requireArguments()
        binding?.webView?.loadUrl(baseUrl.getBaseUrl() + "api/v1/payolution/terms?type=" + args.getString(PAYOLUTION_TYPE_REQUEST_KEY) +
            "&" + args.getString(PAYOLUTION_TERMS_AND_CONDITIONS_REQUEST_KEY))
    }

    override fun getTitleRes() = R.string.newapp_payolution_title

    override fun getIconRes() = R.drawable.abc_ic_ab_back_material
}
