/*
 * Two composables over the delivery view models. The selection content lists services as radio
 * rows and reports the tapped index through the action from LocalSelectionAction. The checked row
 * is the one whose index equals state.selected. The confirmation screen shows the saved service
 * and address, adds a notice when replacedService is set, and calls confirm on the view model.
 */
package digital.riag.appsolution.serviceselection.presentation.addressselection.delivery

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.MaterialTheme
import androidx.compose.material.RadioButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import at.billa.service.R
import deliveryservice.DeliveryServiceConfirmationViewModel
import deliveryservice.DeliveryServiceSelectionViewModel
import serviceselectionbase.LocalSelectionAction
import theme.AppTheme

/** The delivery services (with their fees) to choose from, and the delivery address when there is one. */
@Composable
fun DeliveryServiceSelectionContent(viewModel: DeliveryServiceSelectionViewModel) {
    // Reading .value from collectAsState recomposes this content on each new uiState.
    val state = viewModel.uiState.collectAsState().value
    // The action comes from a composition local, so the enclosing screen supplies what a selection
    // does.
    val select = LocalSelectionAction.current
    Column(Modifier.fillMaxWidth()) {
        state.error?.let { Text(it, color = MaterialTheme.colors.error) }
        // Selections are list indices, so state.selected refers to a position in state.services
        // rather than to a service's identity.
        state.services.forEachIndexed { position, service ->
            Row(Modifier.fillMaxWidth().clickable { select(position) }) {
                // The row click and the radio click send the same index, so either way selects the
                // service.
                RadioButton(position == state.selected, { select(position) })
                Text(stringResource(R.string.newapp_distribution_option, service.name, service.fee))
            }
        }
        // The address line appears only when the selection and its address are both non-null.
        viewModel.selection.collectAsState().value?.address?.let {
            Text(stringResource(R.string.newapp_delivery_address, "${it.street}, ${it.zip} ${it.city}"))
        }
    }
}

/** The delivery saved (service, fee, address), what changed against the service asked for, and the confirmation. */
@Composable
fun DeliveryServiceConfirmationScreen(viewModel: DeliveryServiceConfirmationViewModel) = AppTheme {
    // Before a selection is loaded, this is null, so the service and address lines are skipped.
    val selection = viewModel.selectedDeliveryService.collectAsState().value
    Column(Modifier.fillMaxWidth().padding(16.dp)) {
        Text(stringResource(R.string.Service_Delivery_PageTitle), style = MaterialTheme.typography.h6)
        // Shown only while replacedService is non-null. It names the service asked for and the
        // saved service, using an empty name if none is saved.
        viewModel.replacedService.collectAsState().value?.let { asked ->
            Text(stringResource(R.string.newapp_delivery_replaced, asked.name, selection?.deliveryService?.name.orEmpty()),
                color = MaterialTheme.colors.error)
        }
        selection?.deliveryService?.let { Text(stringResource(R.string.newapp_distribution_option, it.name, it.fee)) }
        selection?.address?.let { Text(stringResource(R.string.newapp_delivery_address, "${it.street}, ${it.zip} ${it.city}")) }
        // The button is always enabled; what confirm does without a loaded selection depends on
        // the view model.
        Button(onClick = { viewModel.confirm() }, Modifier.fillMaxWidth()) { Text(stringResource(R.string.Service_Confirm_Button)) }
    }
}
