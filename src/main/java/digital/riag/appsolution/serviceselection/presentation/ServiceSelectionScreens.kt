/*
 * Two screens share one ServiceSelectionState. The init screen shows a spinner or the error until
 * the state is loaded without an error. It then navigates to the selection fragment and pops
 * itself off the back stack. The selection screen shows the chosen store, delivery address and
 * timeslot, and navigates to the delivery and timeslot destinations through the view's nav
 * controller. When state.inFlow is set, it can finish the activity with RESULT_OK.
 */
package digital.riag.appsolution.serviceselection.presentation

import android.app.Activity
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavOptions
import androidx.navigation.findNavController
import at.billa.service.R
import serviceselectionmodel.ServiceSelectionState
import theme.AppTheme

object IntentExtraKeys {
    /** True when the cart opens the service selection on the way to the checkout. */
    const val NAVIGATION_FLAG = "NAVIGATION_FLAG"
}

/**
 * The selection: the click & collect store or the home delivery, and the time slot, each with its button; opened from
 * the cart, the complete selection goes on to the checkout (the activity's result).
 */
@Composable
fun ServiceSelectionScreen(state: ServiceSelectionState, onClickAndCollect: () -> Unit) {
    // Navigation is looked up from the view, so the view must sit inside a navigation host.
    // Otherwise findNavController throws.
    val view = LocalView.current
    val activity = LocalContext.current as Activity
    AppTheme {
        Column(Modifier.fillMaxWidth().padding(16.dp)) {
            Text(stringResource(R.string.newapp_service_title), style = MaterialTheme.typography.h6)
            state.error?.let { Text(it, color = MaterialTheme.colors.error) }
            // A null selection leaves store and slot null, and the "no store" and "no timeslot"
            // texts are shown.
            val store = state.selection?.store
            val slot = state.selection?.timeslot
            Text(store?.let { stringResource(R.string.newapp_service_store, it.name) } ?: stringResource(R.string.newapp_service_no_store))
            Button(onClick = onClickAndCollect) { Text(stringResource(R.string.newapp_service_choose_store)) }
            // An address counts as a delivery only when serviceType is exactly "DELIVERY". With
            // any other type the address is hidden and cannot enable the timeslot or confirm
            // buttons.
            val delivery = state.selection?.address?.takeIf { state.selection?.serviceType == "DELIVERY" }
            // The address is formatted as "street, zip city". For example, street S, zip Z and
            // city C give "S, Z C".
            delivery?.let { Text(stringResource(R.string.newapp_delivery_address, "${it.street}, ${it.zip} ${it.city}")) }
            Button(onClick = { view.findNavController().navigate(R.id.deliveryServiceSelectionFragment) }) {
                Text(stringResource(R.string.newapp_service_choose_delivery))
            }
            Text(slot?.let { stringResource(R.string.newapp_service_timeslot, it.date, it.from, it.to) }
                ?: stringResource(R.string.newapp_service_no_timeslot))
            // A timeslot can be chosen only after a store or a delivery address is present.
            Button(onClick = { view.findNavController().navigate(R.id.timeslotsActivity) }, enabled = store != null || delivery != null) {
                Text(stringResource(R.string.newapp_service_choose_timeslot))
            }
            if (state.inFlow) {
                // Confirm needs a slot plus either a store or a delivery address. setResult
                // precedes finish so that RESULT_OK reaches the caller.
                Button(onClick = { activity.setResult(Activity.RESULT_OK); activity.finish() }, enabled = (store != null || delivery != null) && slot != null) {
                    Text(stringResource(R.string.Service_Confirm_Button))
                }
            }
        }
    }
}

/** Shown while the selection loads (or its error); once loaded, the selection screen takes its place. */
@Composable
fun ServiceSelectionInitScreen(state: ServiceSelectionState) {
    val view = LocalView.current
    // Keyed on loaded and error, the effect reruns only when either value changes. It therefore
    // navigates once per transition to loaded-without-error, not on every recomposition.
    LaunchedEffect(state.loaded, state.error) {
        if (state.loaded && state.error == null) {
            // popUpTo with inclusive true removes the init destination, so going back from the
            // selection screen skips the spinner.
            view.findNavController().navigate(
                R.id.serviceSelectionFragment, null,
                NavOptions.Builder().setPopUpTo(R.id.serviceSelectionInitFragment, true).build(),
            )
        }
    }
    Column(Modifier.fillMaxWidth().padding(16.dp)) {
        if (state.error != null) Text(state.error, color = MaterialTheme.colors.error) else CircularProgressIndicator()
    }
}
