package paymentmethods

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import checkoutdata.CheckoutRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import loadingstate.LoadingState
import paymentmodel.PaymentMethodInformation

data class PaymentMethodsUiState(
    val methods: List<PaymentMethodInformation> = emptyList(),
    val cartPrice: Double? = null,
    val userPayvariant: PaymentMethodInformation? = null,
    val error: String? = null,
)

/**
 * The customer's payment methods; choosing one makes it the order's. A method of a provider that needs a further
 * step (Payolution) is handed on with its provider.
 */
class PaymentMethodsViewModel(private val repository: CheckoutRepository) : ViewModel() {
    val loadingState = MutableStateFlow<LoadingState>(LoadingState.Idle)
    val uiState = MutableStateFlow(PaymentMethodsUiState())
    val addedPaymentMethod = MutableStateFlow<Pair<PaymentMethodInformation, Any?>?>(null)

    fun getAvailablePaymentMethods() {
        loadingState.value = LoadingState.Loading
        viewModelScope.launch {
            try {
                val methods = repository.paymentMethods()
                val price = repository.cart().totalPrice
                uiState.update { it.copy(methods = methods, cartPrice = price, userPayvariant = methods.firstOrNull { m -> m.selected }) }
            } catch (e: Exception) {
                uiState.update { it.copy(error = e.message) }
            }
            loadingState.value = LoadingState.Idle
        }
    }

    suspend fun addPaymentMethod(paymentMethodId: String, paymentMethodAdditionalData: String?) {
        loadingState.value = LoadingState.Loading
        try {
            val method = repository.selectPaymentMethod(paymentMethodId).first { it.id == paymentMethodId }
            addedPaymentMethod.value = method to paymentMethodAdditionalData?.takeIf { method.provider == "PAYOLUTION" }
        } catch (e: Exception) {
            uiState.update { it.copy(error = e.message) }
        }
        loadingState.value = LoadingState.Idle
    }

    fun selectPaymentMethod(method: PaymentMethodInformation) {
        viewModelScope.launch { addPaymentMethod(method.id, null) }
    }

    /** Click & collect is the one delivery method of this build: nothing to change. */
    fun selectDeliveryMethod(method: String) = Unit

    /** Adding a card is the payment provider's page (outside this build): the error says so. */
    fun openAddPaymentMethod() {
        uiState.update { it.copy(error = "Neue Zahlungsarten können derzeit nicht hinzugefügt werden.") }
    }

    fun dismissErrorDialog() {
        uiState.update { it.copy(error = null) }
    }
}
