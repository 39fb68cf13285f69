/*
 * Lets the customer search click & collect stores, pick one and go on. Title, subtext and button
 * text come from the caller; the list, the selected id, messages and the loading flag come from
 * UiState. The picked store is kept locally and reset whenever the state's selectedStoreId
 * changes. Searching, locating, clearing a message and going on are all passed out through
 * callbacks. Each store's details open through the hosting view's NavController.
 */
package digital.riag.appsolution.clickandcollect.presentation.storeselection

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Button
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.RadioButton
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.findNavController
import at.billa.service.R
import storeinfo.ClickAndCollectStoreInfoFragmentArgs
import theme.AppTheme
import viewmodel.ClickAndCollectStoreSelectionViewModel.UiState

/** The store list with search and "near me" (each store's details on its own page); a chosen store goes on with the action button. */
@Composable
fun ClickAndCollectStoreSelection(
    state: UiState,
    title: String,
    actionButtonText: String,
    subText: String,
    onGetDeviceLocation: () -> Unit,
    onSearchClick: (String) -> Unit,
    onNextClicked: (String) -> Unit,
    onEffectDisplayed: () -> Unit,
) {
    val view = LocalView.current
    // Kept with plain remember, so the typed query is lost when the composition is recreated, for
    // example on rotation.
    var query by remember { mutableStateOf("") }
    // Keyed by state.selectedStoreId, so a new selection from the state replaces the local pick; a
    // local tap survives until then.
    var chosen by remember(state.selectedStoreId) { mutableStateOf(state.selectedStoreId) }
    AppTheme {
        Column(Modifier.fillMaxSize().padding(16.dp)) {
            Text(title, style = MaterialTheme.typography.h6)
            Text(subText)
            OutlinedTextField(query, { query = it }, Modifier.fillMaxWidth(), label = { Text(stringResource(R.string.newapp_store_search)) })
            Row {
                Button(onClick = { onSearchClick(query) }) { Text(stringResource(R.string.newapp_store_search)) }
                Button(onClick = onGetDeviceLocation, Modifier.padding(start = 8.dp)) { Text(stringResource(R.string.newapp_store_near_me)) }
            }
            // A tap on the message reports it as seen through onEffectDisplayed; the state decides
            // when it goes away.
            state.message?.let {
                Text(it, Modifier.clickable(onClick = onEffectDisplayed), color = MaterialTheme.colors.error)
            }
            // weight(1f) makes the list take only the height that is left, so the action button
            // below stays on screen.
            LazyColumn(Modifier.weight(1f)) {
                // Keying by id keeps each row's state when the list changes order; Compose rejects
                // two stores with the same id.
                items(state.stores, key = { it.id }) { store ->
                    Row(Modifier.fillMaxWidth().clickable { chosen = store.id }) {
                        RadioButton(chosen == store.id, { chosen = store.id })
                        Column(Modifier.weight(1f)) {
                            Text(store.name)
                            // Distance uses one decimal and the default locale, so 2.345 becomes
                            // "2.3 km", or "2,3 km" in a comma locale.
                            Text(listOfNotNull(store.street, store.city, store.distance?.let { "%.1f km".format(it) }).joinToString(", "))
                        }
                        // Details open with the whole store in Safe Args, without changing the
                        // pick in this list.
                        TextButton(onClick = {
                            view.findNavController().navigate(R.id.clickAndCollectStoreInfoFragment, ClickAndCollectStoreInfoFragmentArgs(store).toBundle())
                        }) { Text(stringResource(R.string.newapp_store_details)) }
                    }
                }
            }
            // Enabled only with a store picked and not loading; the picked id is handed on as is.
            Button(onClick = { chosen?.let(onNextClicked) }, Modifier.fillMaxWidth(), enabled = chosen != null && !state.loading) {
                Text(actionButtonText)
            }
        }
    }
}
