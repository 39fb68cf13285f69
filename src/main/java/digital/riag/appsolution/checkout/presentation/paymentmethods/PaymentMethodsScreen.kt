/*
 * Draws the checkout's payment step from a PaymentMethodsUiState plus a separate loading flag. The
 * current delivery method and payment method are marked by comparing ids from uiState. Every tap
 * is passed to a callback, so the screen holds no state of its own. An error in uiState is shown
 * as a dialog on top of the column until the caller clears it.
 */
package digital.riag.appsolution.checkout.presentation.paymentmethods

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.AlertDialog
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.RadioButton
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import at.billa.service.R
import paymentmethods.PaymentMethodsUiState
import paymentmodel.PaymentMethodInformation

const val PAYMENT_METHODS_UPDATED_KEY = "PAYMENT_METHODS_UPDATED_KEY"
const val TERMS_AND_CONDITION_URL = "TERMS_AND_CONDITION_URL"
const val CART_PRICE_ARGS = "CART_PRICE_ARGS"
const val PAYVARIANT_ID_ARGS_KEY = "PAYVARIANT_ID_ARGS_KEY"

/**
 * The delivery methods of a delivered order and the payment methods to choose from (the chosen ones marked), adding a
 * card or a gift card, the terms, and closing; errors as a dialog.
 */
@Composable
fun PaymentMethodsScreen(
    uiState: PaymentMethodsUiState,
    onSelectDeliveryMethod: (String) -> Unit,
    isLoading: Boolean,
    onAddPaymentMethod: () -> Unit,
    onSelectPaymentMethod: (PaymentMethodInformation) -> Unit,
    onClose: () -> Unit,
    onOpenTermsAndConditions: (String) -> Unit,
    onAddGiftCard: () -> Unit,
    onDismissError: () -> Unit,
) {
    // The column and the error dialog are siblings, so the dialog overlays the content instead of
    // replacing it.
    Column(Modifier.fillMaxWidth().padding(16.dp)) {
        Text(stringResource(R.string.newapp_payment_title), style = MaterialTheme.typography.h6)
        // The spinner is added above the lists and does not hide or disable them while loading.
        if (isLoading) CircularProgressIndicator()
        // A delivery method is marked when its id equals uiState.deliveryMethod. Row and radio
        // both report the same id.
        uiState.deliveryMethods.forEach { method ->
            Row(Modifier.fillMaxWidth().clickable { onSelectDeliveryMethod(method.id) }) {
                RadioButton(method.id == uiState.deliveryMethod, { onSelectDeliveryMethod(method.id) })
                Text(stringResource(R.string.newapp_distribution_option, method.name, method.fee))
            }
        }
        // A payment method is marked when its id matches userPayvariant's id; a null
        // userPayvariant leaves every row unmarked.
        uiState.methods.forEach { method ->
            Row(Modifier.fillMaxWidth().clickable { onSelectPaymentMethod(method) }) {
                RadioButton(method.id == uiState.userPayvariant?.id, { onSelectPaymentMethod(method) })
                Text(method.name)
            }
        }
        TextButton(onClick = onAddPaymentMethod) { Text(stringResource(R.string.Checkout_Payment_CreditCard_Add)) }
        TextButton(onClick = onAddGiftCard) { Text(stringResource(R.string.newapp_payment_gift_card)) }
        // The path is appended with no leading slash, so the URL is only well formed if the base
        // URL resource ends in "/".
        val terms = stringResource(R.string.newapp_api_base_url) + "api/v1/terms"
        TextButton(onClick = { onOpenTermsAndConditions(terms) }) { Text(stringResource(R.string.newapp_terms)) }
        TextButton(onClick = onClose) { Text(stringResource(R.string.newapp_close)) }
    }
    // The dialog stays as long as uiState.error is non-null; both dismissing and the button only
    // call onDismissError, so the caller must clear the error.
    uiState.error?.let {
        AlertDialog(
            onDismissRequest = onDismissError,
            text = { Text(it) },
            confirmButton = { TextButton(onClick = onDismissError) { Text(stringResource(R.string.error_alert_button_title)) } },
        )
    }
}
