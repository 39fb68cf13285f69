/*
 * Draws the last checkout step from a ReviewOrderUiState and a loading flag. Without a review it
 * shows a spinner or a retry button. With a review it lists the article total, the chosen service,
 * the payment method and the order button, each change going out through a callback. The cart
 * details are opened directly through the hosting view's NavController. Errors appear as a dialog
 * over the column.
 */
package digital.riag.appsolution.checkout.presentation.revieworder

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.AlertDialog
import androidx.compose.material.Button
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.findNavController
import at.billa.service.R
import revieworder.ReviewOrderUiState

/** The argument key of the terms' page. */
const val TERMS_AND_CONDITION_URL = "TERMS_AND_CONDITION_URL"

/**
 * Articles and total (the cart's details on a tap), pick-up or delivery, payment (each with its change button), the
 * terms and the order button; errors as a dialog.
 */
@Composable
fun ReviewOrderScreen(
    uiState: ReviewOrderUiState,
    isLoading: Boolean,
    onOrderCompleted: () -> Unit,
    onOpenDeliveryMode: () -> Unit,
    onCheckoutPayment: () -> Unit,
    onClose: () -> Unit,
    onRetry: () -> Unit,
    onOpenFaq: (String) -> Unit,
    onDismissError: () -> Unit,
) {
    // Read once into a local so the null check below smart-casts it for the whole else branch.
    val review = uiState.review
    Column(Modifier.fillMaxWidth().padding(16.dp)) {
        Text(stringResource(R.string.Checkout_FlowTitle), style = MaterialTheme.typography.h6)
        // No review yet: while loading a spinner shows, otherwise a retry button that calls
        // onRetry.
        if (review == null) {
            if (isLoading) CircularProgressIndicator() else Button(onClick = onRetry) { Text(stringResource(R.string.newapp_retry)) }
        } else {
            // findNavController walks up from the hosting view to the nearest NavController, so
            // this tap only works when the screen sits inside a navigation host.
            val view = LocalView.current
            Text(stringResource(R.string.newapp_review_total, review.itemCount, review.totalPrice),
                Modifier.clickable { view.findNavController().navigate(R.id.cartDetailsFragment) })
            val selection = review.selection
            // Store name wins; without a store, a delivery address shows as service name, street,
            // zip and city; with neither, the no-store text.
            Text(selection?.store?.name ?: selection?.address?.let { "${selection.deliveryService?.name}: ${it.street}, ${it.zip} ${it.city}" }
                ?: stringResource(R.string.newapp_service_no_store))
            // A time slot shows as "date, from–to"; without one, the fallback text.
            Text(selection?.timeslot?.let { "${it.date}, ${it.from}–${it.to}" } ?: stringResource(R.string.newapp_service_no_timeslot))
            TextButton(onClick = onOpenDeliveryMode) { Text(stringResource(R.string.newapp_review_change_service)) }
            Text(review.paymentMethod?.name ?: stringResource(R.string.newapp_review_no_payment))
            TextButton(onClick = onCheckoutPayment) { Text(stringResource(R.string.newapp_review_change_payment)) }
            // The terms path is appended directly to the base URL resource, so that string needs
            // its trailing slash.
            val terms = stringResource(R.string.newapp_api_base_url) + "api/v1/terms"
            TextButton(onClick = { onOpenFaq(terms) }) { Text(stringResource(R.string.newapp_terms)) }
            // Disabled while loading, so a second tap cannot place the order again while the first
            // is still in progress, and also disabled when canOrder is false.
            Button(onClick = onOrderCompleted, Modifier.fillMaxWidth(), enabled = review.canOrder && !isLoading) {
                Text(stringResource(R.string.newapp_review_order))
            }
        }
        // Close stays reachable in every state, including loading and retry.
        TextButton(onClick = onClose) { Text(stringResource(R.string.newapp_close)) }
    }
    // The dialog shows while uiState.error is set; dismissing only calls onDismissError, which
    // must clear it.
    uiState.error?.let {
        AlertDialog(
            onDismissRequest = onDismissError,
            title = { Text(stringResource(R.string.Checkout_Payment_Error_Title)) },
            text = { Text(it) },
            confirmButton = { TextButton(onClick = onDismissError) { Text(stringResource(R.string.error_alert_button_title)) } },
        )
    }
}
