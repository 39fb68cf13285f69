package checkout

import address.AddressType
import addressmodel.Address
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import at.billa.service.R
import checkoutdata.CheckoutModel
import checkoutdata.CheckoutRepository
import digital.riag.appsolution.serviceselection.presentation.ServiceSelectionActivity
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import navigation.Navigator

/**
 * The checkout as a whole: it needs a service selection with a time slot (without one it closes), and articles the
 * cart cannot deliver are taken out first. Its model is the order's distribution (the ways to get it, the customer's
 * addresses and contact), which the distribution type screen sends back.
 */
class CheckoutViewModel(private val repository: CheckoutRepository, private val navigator: Navigator) : ViewModel() {
    sealed class Intent {
        /** The distribution sent: the customer's account is found by the e-mail address, the order gets the rest. */
        data class FindAccountClicked(
            val addressType: AddressType,
            val shippingAddress: Address?,
            val recipientName: String?,
            val userEmail: String?,
            val phone: String?,
            val deliveryType: String,
            val deliveryCost: Double,
            val deliveryWindow: String?,
            val storeId: String?,
            val webShopUrl: String?,
            val showBillingAddress: Boolean,
            val clearCartAfterCheckout: Boolean,
            val payReference: String?,
        ) : Intent()

        /** Add an address (the address selection). */
        object AddAddressClicked : Intent()

        /** Change the store or the time slot (the service selection). */
        object ChangeServiceClicked : Intent()
    }

    /** True once the selection is known to lack a time slot. */
    val selectionMissing = MutableStateFlow(false)

    /** True once the cart is known to hold unavailable articles. */
    val unavailableProducts = MutableStateFlow(false)

    private val error = MutableStateFlow<String?>(null)
    val model: StateFlow<CheckoutModel?> = combine(repository.distribution, error) { model, message -> model?.copy(error = message) }
        .stateIn(viewModelScope, SharingStarted.Eagerly, null)

    /** Why the distribution could not be loaded or sent; shown also while there is no model. */
    val errorMessage: StateFlow<String?> = error

    fun initialize() {
        viewModelScope.launch {
            selectionMissing.value = runCatching { repository.loadSelection().timeslot == null }.getOrDefault(false)
            unavailableProducts.value = runCatching { repository.cart().items.any { !it.available } }.getOrDefault(false)
            runCatching { repository.loadDistribution() }.onFailure { error.value = it.message }
        }
    }

    fun onIntent(intent: Intent) {
        when (intent) {
            is Intent.FindAccountClicked -> viewModelScope.launch {
                try {
                    repository.submitDistribution(intent)
                    error.value = null
                    navigator.back()
                } catch (e: Exception) {
                    error.value = e.message
                }
            }
            Intent.AddAddressClicked -> navigator.navigate(R.id.addressSelectionFragment)
            Intent.ChangeServiceClicked -> navigator.start(ServiceSelectionActivity::class.java)
        }
    }
}
