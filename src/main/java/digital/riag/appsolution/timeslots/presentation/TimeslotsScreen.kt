/*
 * A sealed UI state drives the timeslot screen. Empty shows a spinner, Error shows its message,
 * and Content shows the slot list with a save button. Select and save are sent as TimeslotAction
 * values to the caller's callback. Once a Content with saved true arrives, the nav key's action is
 * told onSaved. collectUiEvents separately gets the view model through the fragment's factory and
 * shows each event as a toast.
 */
package digital.riag.appsolution.timeslots.presentation

import am.NavKey
import android.widget.Toast
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Button
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.RadioButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import at.billa.service.R
import selection.Timeslot
import theme.AppTheme
import tq.TimeslotAction
import tq.TimeslotsViewModel

/**
 * Every branch is handled in the when of TimeslotsScreen.
 */
sealed class TimeslotUiState {
    /** Nothing loaded yet. */
    object Empty : TimeslotUiState()
    /**
     * The message is displayed exactly as given.
     */
    data class Error(val message: String) : TimeslotUiState()
    /**
     * saving disables the save button, and saved makes the screen call onSaved. Both default to
     * false, so a freshly loaded list starts idle.
     */
    data class Content(
        val slots: List<Timeslot>,
        val selectedId: String?,
        val saving: Boolean = false,
        val saved: Boolean = false,
    ) : TimeslotUiState()
}

/** The slots by day (full ones disabled) and the save button; once saved, the key's action goes on. */
@Composable
fun TimeslotsScreen(uiState: TimeslotUiState, navKey: NavKey?, action: (TimeslotAction) -> Unit) {
    AppTheme {
        Column(Modifier.fillMaxSize().padding(16.dp)) {
            Text(stringResource(R.string.Service_Timeslot_PageTitle), style = MaterialTheme.typography.h6)
            Text(stringResource(R.string.Checkout_TimeSlot_InfoText))
            when (uiState) {
                TimeslotUiState.Empty -> CircularProgressIndicator()
                is TimeslotUiState.Error -> Text(uiState.message, color = MaterialTheme.colors.error)
                is TimeslotUiState.Content -> {
                    // Keyed on saved, so onSaved fires once when saved turns true rather than on
                    // every recomposition. A null key or action skips the call.
                    LaunchedEffect(uiState.saved) { if (uiState.saved) navKey?.action?.onSaved() }
                    // weight(1f) gives the list the remaining height, so the save button stays
                    // visible below it.
                    LazyColumn(Modifier.weight(1f)) {
                        // Rows are keyed by slot id, so a row keeps its identity when the list
                        // changes. LazyColumn requires these keys to be unique.
                        items(uiState.slots, key = { it.id }) { slot ->
                            Row(Modifier.fillMaxWidth().clickable(slot.available) { action(TimeslotAction.Select(slot.id)) }) {
                                // Full slots are disabled in both the row and the radio button, so
                                // only available slots can be selected from this screen.
                                RadioButton(uiState.selectedId == slot.id, { action(TimeslotAction.Select(slot.id)) }, enabled = slot.available)
                                // For example, date D from 08:00 to 10:00 gives "D 08:00–10:00". A
                                // full slot gets the full text appended in parentheses.
                                Text("${slot.date} ${slot.from}–${slot.to}" + if (slot.available) "" else " (" + stringResource(R.string.newapp_timeslot_full) + ")")
                            }
                        }
                    }
                    // Save needs a selected id and no save in progress.
                    Button({ action(TimeslotAction.Save) }, Modifier.fillMaxWidth(), enabled = uiState.selectedId != null && !uiState.saving) {
                        Text(stringResource(R.string.Service_Timeslot_SubmitButton))
                    }
                }
            }
        }
    }
}

/** Shows the screen's events (a failed save) while this owner lives. */
suspend fun LifecycleOwner.collectUiEvents(fragment: TimeslotsFragment) {
    // ViewModelProvider looks in the fragment's ViewModelStore, so it returns the instance already
    // stored there, or creates one with the fragment's factory. collect suspends until the
    // caller's scope is cancelled.
    ViewModelProvider(fragment, fragment.viewModelFactory)[TimeslotsViewModel::class.java].events.collect {
        // requireContext throws if an event arrives while the fragment is detached.
        Toast.makeText(fragment.requireContext(), it, Toast.LENGTH_LONG).show()
    }
}
