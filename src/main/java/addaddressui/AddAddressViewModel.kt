package addaddressui

import address.AddressType
import addressmodel.Address
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import checkoutdata.CheckoutRepository
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

/**
 * The address form: name, street, post code and city are needed (the first missing one is told), then the address is
 * saved for the customer. clickAndCollect: the billing address of a click & collect order; skipAddressSelection: the
 * address is chosen at once (no address selection follows).
 */
class AddAddressViewModel(private val repository: CheckoutRepository) : ViewModel() {
    var clickAndCollect = false
    var addressType = AddressType.DELIVERY_ADDRESS_IN_CART
    var skipAddressSelection = false

    /** The missing field or the server's refusal. */
    val error = MutableStateFlow<String?>(null)
    private val savedAddresses = Channel<Address>(Channel.BUFFERED)
    val saved = savedAddresses.receiveAsFlow()

    fun save(address: Address) {
        val missing = listOf("den Namen" to address.name, "die Straße" to address.street, "die Postleitzahl" to address.zip,
            "den Ort" to address.city).firstOrNull { it.second.isNullOrBlank() }
        if (missing != null) {
            error.value = "Bitte gib ${missing.first} an."
            return
        }
        error.value = null
        viewModelScope.launch {
            try {
                val type = addressType
                savedAddresses.send(repository.addAddress(address.copy(addressType = type), skipAddressSelection, clickAndCollect))
            } catch (e: Exception) {
                error.value = e.message
            }
        }
    }
}
