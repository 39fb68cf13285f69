/*
 * Loads the time slots once when the model is created and preselects the slot already stored in
 * the repository's selection. Select only moves the highlighted slot. Save sends that slot to the
 * repository, marks the state saving and then saved, or on failure reports the message once
 * through the event flow. TimeslotsSaveAction closes the activity with RESULT_OK in its onSaved.
 */
package tq

import am.NavKeyAction
import android.app.Activity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import checkoutdata.CheckoutRepository
import digital.riag.appsolution.timeslots.presentation.TimeslotUiState
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

sealed class TimeslotAction {
    data class Select(val timeslotId: String) : TimeslotAction()
    object Save : TimeslotAction()
}

/** The time slots of the selected store; the chosen one is saved as the selection's. A failed save is an event. */
class TimeslotsViewModel(private val repository: CheckoutRepository) : ViewModel() {
    private val state = MutableStateFlow<TimeslotUiState>(TimeslotUiState.Empty)
    val timeslotUiState: StateFlow<TimeslotUiState> = state
    private val eventChannel = Channel<String>(Channel.BUFFERED)
    val events: Flow<String> = eventChannel.receiveAsFlow()

    init {
        viewModelScope.launch {
            // A failed load gives Error with the exception's message, or an empty string when it
            // has none, in place of Content.
            state.value = try {
                TimeslotUiState.Content(repository.timeslots(), repository.selection.value?.timeslot?.id)
            } catch (e: Exception) {
                TimeslotUiState.Error(e.message.orEmpty())
            }
        }
    }

    fun action(action: TimeslotAction) {
        // Actions that arrive while the state is Empty or Error are dropped, because there is no
        // list to act on.
        val content = state.value as? TimeslotUiState.Content ?: return
        when (action) {
            is TimeslotAction.Select -> state.value = content.copy(selectedId = action.timeslotId)
            // Save with no slot selected does nothing; saving stays true until the repository call
            // returns.
            TimeslotAction.Save -> content.selectedId?.let { id ->
                state.value = content.copy(saving = true)
                viewModelScope.launch {
                    try {
                        repository.selectTimeslot(id)
                        state.update { (it as TimeslotUiState.Content).copy(saving = false, saved = true) }
                    } catch (e: Exception) {
                        state.update { (it as TimeslotUiState.Content).copy(saving = false) }
                        // The buffered channel holds the message until the screen collects it, and
                        // receiveAsFlow hands each message to a single collector.
                        eventChannel.send(e.message.orEmpty())
                    }
                }
            }
        }
    }
}

/** Saved from the time slots activity: it closes with RESULT_OK. */
class TimeslotsSaveAction(private val activity: Activity) : NavKeyAction {
    override fun onSaved() {
        activity.setResult(Activity.RESULT_OK)
        activity.finish()
    }
}
