package paymentmethods

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import at.billa.service.R
import checkoutdata.CheckoutRepository
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import loadingstate.LoadingState
import navigation.Navigator
import paymentmodel.PaymentMethodInformation
import selection.DeliveryService

data class PaymentMethodsUiState(
    val methods: List<PaymentMethodInformation> = emptyList(),
    val cartPrice: Double? = null,
    val userPayvariant: PaymentMethodInformation? = null,
    val deliveryMethods: List<DeliveryService> = emptyList(),
    val deliveryMethod: String? = null,
    val error: String? = null,
)

/**
 * The customer's payment methods; choosing one (or adding one on the payment provider's page) makes it the order's.
 * A method that still needs the provider's further step (Payolution's type) is handed on with its provider. A delivered
 * order also chooses its delivery method (the delivery service) here. The chosen method reaches the screen once, so a
 * new view of the screen (back from Payolution) does not hand it on again.
 */
class PaymentMethodsViewModel(private val repository: CheckoutRepository, private val navigator: Navigator) : ViewModel() {
    val loadingState = MutableStateFlow<LoadingState>(LoadingState.Idle)
    val uiState = MutableStateFlow(PaymentMethodsUiState())
    private val chosenMethods = Channel<Pair<PaymentMethodInformation, Any?>?>(Channel.BUFFERED)
    val addedPaymentMethod = chosenMethods.receiveAsFlow()

    fun getAvailablePaymentMethods() {
        loadingState.value = LoadingState.Loading
        viewModelScope.launch {
            try {
                val methods = repository.paymentMethods()
                val price = repository.cart().totalPrice
                val selection = repository.loadSelection()
                val deliveryMethods = if (selection.serviceType == "DELIVERY") repository.deliveryServices() else emptyList()
                uiState.update {
                    it.copy(methods = methods, cartPrice = price, userPayvariant = methods.firstOrNull { m -> m.selected },
                        deliveryMethods = deliveryMethods, deliveryMethod = selection.deliveryService?.id)
                }
            } catch (e: Exception) {
                uiState.update { it.copy(error = e.message) }
            }
            loadingState.value = LoadingState.Idle
        }
    }

    /** Adds the method the payment provider's page made (paymentMethodAdditionalData: the provider's name for it). */
    suspend fun addPaymentMethod(paymentMethodId: String, paymentMethodAdditionalData: String?) =
        choose(paymentMethodId) { repository.addPaymentMethod(paymentMethodId, paymentMethodAdditionalData) }

    fun selectPaymentMethod(method: PaymentMethodInformation) {
        viewModelScope.launch { choose(method.id) { repository.selectPaymentMethod(method.id) } }
    }

    private suspend fun choose(id: String, call: suspend () -> List<PaymentMethodInformation>) {
        loadingState.value = LoadingState.Loading
        try {
            val method = call().first { it.id == id }
            chosenMethods.send(method to method.additionalDataRequired)
        } catch (e: Exception) {
            uiState.update { it.copy(error = e.message) }
        }
        loadingState.value = LoadingState.Idle
    }

    /** Chooses the delivery service the order is delivered with. */
    fun selectDeliveryMethod(method: String) {
        viewModelScope.launch {
            try {
                val selection = repository.selectDeliveryService(method)
                uiState.update { it.copy(deliveryMethod = selection.deliveryService?.id) }
            } catch (e: Exception) {
                uiState.update { it.copy(error = e.message) }
            }
        }
    }

    /** Adding a card is the payment provider's page. */
    fun openAddPaymentMethod() = navigator.navigate(R.id.addPaymentMethodFragment)

    fun dismissErrorDialog() {
        uiState.update { it.copy(error = null) }
    }
}
