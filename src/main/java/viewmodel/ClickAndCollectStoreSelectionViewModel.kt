/*
 * Keeps the click & collect store list, the highlighted store, a loading flag and a message in one
 * state flow. The list starts with a search that has no query and no location. The device-location
 * button either asks the screen for permission through requestCurrentLocation or searches near the
 * last location. Picking a store saves it in the repository and then sends a single Navigate
 * effect. A counter makes sure only the newest search writes its result.
 */
package viewmodel

import android.location.Location
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import checkoutdata.CheckoutRepository
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import location.LocationHelper
import selection.PickupStore

/**
 * The click & collect stores: all at first, then those matching a search or nearest the device; the chosen store is
 * saved as the customer's selection, then the screen navigates on.
 */
class ClickAndCollectStoreSelectionViewModel(
    private val repository: CheckoutRepository,
    private val locationHelper: LocationHelper,
) : ViewModel() {
    sealed class Effect {
        object Navigate : Effect()
    }

    data class UiState(
        val stores: List<PickupStore> = emptyList(),
        val selectedStoreId: String? = null,
        val loading: Boolean = false,
        val message: String? = null,
    )

    /**
     * Starts highlighted on the store already saved in the repository's selection, if there is
     * one.
     */
    private val state = MutableStateFlow(UiState(selectedStoreId = repository.selection.value?.store?.id))
    val uiState: StateFlow<UiState> = state
    private val effectChannel = Channel<Effect>(Channel.BUFFERED)
    val effects: Flow<Effect> = effectChannel.receiveAsFlow()
    /**
     * When true, the screen should ask for location permission; it is reset once the permission is
     * granted or denied.
     */
    val requestCurrentLocation = MutableStateFlow(false)
    private var searchGeneration = 0

    init {
        search(null, null)
    }

    /**
     * Without permission, this only raises the request flag; the screen is expected to call back
     * with the outcome.
     */
    fun onGetDeviceLocation() {
        if (!locationHelper.hasPermission()) {
            requestCurrentLocation.value = true
            return
        }
        requestCurrentLocation.value = false
        search(null, locationHelper.lastLocation())
    }

    /**
     * A denied permission still searches, near the last known location the screen passes, or with
     * no location when that is null.
     */
    fun onLocationPermissionDenied(lastKnown: Location?) {
        requestCurrentLocation.value = false
        search(null, lastKnown)
    }

    /**
     * A blank query becomes null, so clearing the search field lists the stores again as at start.
     */
    fun onSearch(query: String) = search(query.takeIf { it.isNotBlank() }, null)

    /**
     * The store stays highlighted even when saving fails; only the message tells the failure.
     */
    fun onNextClicked(stationId: String) {
        state.update { it.copy(selectedStoreId = stationId, loading = true) }
        viewModelScope.launch {
            try {
                repository.selectStore(stationId)
                state.update { it.copy(loading = false) }
                effectChannel.send(Effect.Navigate)
            } catch (e: Exception) {
                state.update { it.copy(loading = false, message = e.message) }
            }
        }
    }

    /**
     * Clears the message so it is shown once.
     */
    fun onNavigationDisplayed() {
        state.update { it.copy(message = null) }
    }

    private fun search(query: String?, location: Location?) {
        // Each search takes a new number, so only the newest one writes to the state. For example,
        // if search 1 returns after search 2 has started, 1 != 2 and its stores or error are
        // dropped.
        val generation = ++searchGeneration
        state.update { it.copy(loading = true) }
        viewModelScope.launch {
            try {
                val stores = repository.stores(query, location?.latitude, location?.longitude)
                if (generation != searchGeneration) return@launch
                state.update { it.copy(stores = stores, loading = false, message = null) }
            } catch (e: Exception) {
                if (generation != searchGeneration) return@launch
                state.update { it.copy(loading = false, message = e.message) }
            }
        }
    }
}
