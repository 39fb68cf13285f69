/*
 * Keeps the service selection screen's state. state combines the repository's selection with the
 * loaded and error flags. onUpdate loads the selection and records success or failure. When the
 * screen is opened from the cart with no store chosen, onUpdate also sends one request on
 * clickAndCollectRequests, so the screen asks for a click & collect store.
 */
package serviceselectionmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import checkoutdata.CheckoutRepository
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import selection.CurrentSelectionDTO

/** The service selection: loaded, the selection (store, time slot), an error; inFlow when opened from the cart. */
data class ServiceSelectionState(
    val loaded: Boolean = false,
    val selection: CurrentSelectionDTO? = null,
    val error: String? = null,
    val inFlow: Boolean = false,
)

/** The customer's service selection; opened from the cart without a store, it asks for the click & collect store first. */
class ServiceSelectionViewModel(private val repository: CheckoutRepository) : ViewModel() {
    class LaunchState {
        var initialFlag = false
            private set

        fun setInitialFlag(flag: Boolean) {
            initialFlag = flag
        }
    }

    val launchState = LaunchState()
    private val loaded = MutableStateFlow(false)
    private val error = MutableStateFlow<String?>(null)
    private var storeRequested = false
    private val requests = Channel<Unit>(Channel.CONFLATED)

    /**
     * inFlow is read from launchState only when selection, loaded or error emits, so setting the
     * flag alone changes nothing until the next emission; Eagerly starts collecting at once, with
     * the default state until then.
     */
    val state: StateFlow<ServiceSelectionState> = combine(repository.selection, loaded, error) { selection, done, message ->
        ServiceSelectionState(done, selection, message, launchState.initialFlag)
    }.stateIn(viewModelScope, SharingStarted.Eagerly, ServiceSelectionState())

    val clickAndCollectRequests: Flow<Unit> = requests.receiveAsFlow()

    suspend fun onUpdate() {
        try {
            val selection = repository.loadSelection()
            error.value = null
            // storeRequested limits the store request to once per view model, however often
            // onUpdate runs.
            if (launchState.initialFlag && selection.store == null && !storeRequested) {
                storeRequested = true
                requests.trySend(Unit)
            }
        } catch (e: Exception) {
            error.value = e.message
        }
        loaded.value = true
    }
}
