package deliveryservice

import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import at.billa.service.R
import checkoutdata.CheckoutRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import navigation.Navigator
import selection.CurrentSelectionDTO
import selection.DeliveryService

/**
 * Home delivery: its services (the configuration) to choose from. Going on saves the chosen one; without a delivery
 * address the address selection comes first, with one the confirmation follows (with the service asked for).
 */
class DeliveryServiceSelectionViewModel(private val repository: CheckoutRepository, private val navigator: Navigator) : ViewModel() {
    data class UiState(val services: List<DeliveryService> = emptyList(), val selected: Int = -1, val error: String? = null)

    val uiState = MutableStateFlow(UiState())
    val selection: StateFlow<CurrentSelectionDTO?> = repository.selection

    /** Loads the services (again when reload) and the selection; a delivery selection marks its service. */
    suspend fun checkIfHasConfigurationAndPositiveSelection(reload: Boolean) {
        if (!reload && uiState.value.services.isNotEmpty()) return
        try {
            val services = repository.deliveryServices()
            val current = repository.loadSelection()
            uiState.value = UiState(services, services.indexOfFirst { it.id == current.deliveryService?.id })
        } catch (e: Exception) {
            uiState.update { it.copy(error = e.message) }
        }
    }

    fun selectDeliveryService(position: Int) {
        uiState.update { it.copy(selected = position) }
    }

    fun navigateToAddressSelection() {
        val service = uiState.value.services.getOrNull(uiState.value.selected) ?: return
        viewModelScope.launch {
            try {
                val requested = repository.selection.value?.copy(serviceType = "DELIVERY", deliveryService = service)
                val saved = repository.selectDeliveryService(service.id)
                if (saved.address == null) {
                    navigator.navigate(R.id.addressSelectionFragment)
                } else {
                    navigator.navigate(R.id.deliveryServiceConfirmationFragment, bundleOf("savedSelection" to requested))
                }
            } catch (e: Exception) {
                uiState.update { it.copy(error = e.message) }
            }
        }
    }

    fun onAddressSelectionResult(result: ActivityResult) = reloadOn(result)

    fun onAddressChangeResult(result: ActivityResult) = reloadOn(result)

    private fun reloadOn(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) viewModelScope.launch { checkIfHasConfigurationAndPositiveSelection(true) }
    }

    /** True while the delivery address lies outside the delivery area. */
    fun isAddressDisabled(): Flow<Boolean> = repository.selection.map { it?.addressDisabled == true }
}

/**
 * The delivery to confirm: the saved selection, and the service asked for when the saved one differs (that one does
 * not deliver to the address). Confirming goes back to the service selection.
 */
class DeliveryServiceConfirmationViewModel(private val repository: CheckoutRepository, private val navigator: Navigator) : ViewModel() {
    val selectedDeliveryService = MutableStateFlow<CurrentSelectionDTO?>(null)
    val replacedService = MutableStateFlow<DeliveryService?>(null)

    fun retrievePotentialModifiedDeliveryService(saved: CurrentSelectionDTO?) {
        viewModelScope.launch {
            runCatching { repository.loadSelection() }.onSuccess { current ->
                replacedService.value = saved?.deliveryService?.takeIf { it.id != current.deliveryService?.id }
                selectedDeliveryService.value = current
            }
        }
    }

    fun confirm() = navigator.back(R.id.serviceSelectionFragment)
}
