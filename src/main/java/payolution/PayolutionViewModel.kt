package payolution

import android.net.Uri
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import paymentmodel.PaymentMethodInformation

/** The Payolution method being completed; its terms page is asked for with the method's parameters. */
class PayolutionViewModel : ViewModel() {
    val payment = MutableStateFlow<PaymentMethodInformation?>(null)

    /** The query parameters of the terms page: the method's id. */
    fun getUrlParams(): String = "paymentId=" + Uri.encode(payment.value?.id.orEmpty())
}
