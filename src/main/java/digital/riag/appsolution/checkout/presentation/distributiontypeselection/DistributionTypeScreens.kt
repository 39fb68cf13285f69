/*
 * Builds the checkout form where the customer picks how the order reaches them, plus a simpler
 * list of their addresses. DistributionTypeSelectionScreenRoot seeds local state from the
 * CheckoutModel: service type, address, name, e-mail and phone. That state is re-seeded whenever
 * the matching model value changes and otherwise keeps the user's edits. The "DELIVERY" type shows
 * the address choice, and any other type shows the selection's store and time slot. Side actions
 * go out through onIntent, while the submit button packs everything into one DistributionTypeForm
 * for onSubmitClick.
 */
package digital.riag.appsolution.checkout.presentation.distributiontypeselection

import address.AddressType
import addressmodel.Address
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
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
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import at.billa.service.R
import checkout.CheckoutViewModel.Intent
import checkoutdata.CheckoutModel
import theme.AppTheme

/** What the distribution type screen sends: the way to get the order, its address, and who receives it. */
typealias DistributionTypeForm = Intent.FindAccountClicked

/**
 * The order's distribution: click & collect (the selection's store and time slot) or delivery to one of the
 * customer's addresses, and the recipient's name, e-mail address and phone; without a model it says it is loading, or
 * why the model could not be loaded.
 */
@Composable
fun DistributionTypeSelectionScreenRoot(
    model: CheckoutModel?,
    onIntent: (Intent) -> Unit,
    onNavigationClick: () -> Unit,
    onSubmitClick: (DistributionTypeForm) -> Unit,
    error: String? = null,
) = AppTheme {
    // Everything below is drawn in this single column, so the early return only skips the form,
    // not the title.
    Column(Modifier.fillMaxWidth().padding(16.dp)) {
        Text(stringResource(R.string.newapp_distribution_title), style = MaterialTheme.typography.h6)
        // Without a model no form can be built. A given error replaces the loading text, and
        // return@Column leaves just the title and that line.
        if (model == null) {
            if (error != null) Text(error, color = MaterialTheme.colors.error) else Text(stringResource(R.string.newapp_loading))
            return@Column
        }
        // A model-level error is shown above a still-usable form rather than replacing it.
        model.error?.let { Text(it, color = MaterialTheme.colors.error) }
        val selection = model.selection
        // Keyed by the selection's service type, so a new type from the model resets the choice,
        // while a user tap survives recomposition. With no selected type, deliveryTypes must not
        // be empty, because first() throws on an empty list.
        var type by remember(selection?.serviceType) { mutableStateOf(selection?.serviceType ?: model.deliveryTypes.first().type) }
        // Falls back to the first address, or null when the customer has none; then submit sends
        // no shipping address.
        var address by remember(selection?.address) { mutableStateOf(selection?.address ?: model.addresses.firstOrNull()) }
        // Each field is keyed by its model value, so a changed value from the model overwrites
        // what was typed, and a null value starts as "".
        var name by remember(model.recipientName) { mutableStateOf(model.recipientName.orEmpty()) }
        var email by remember(model.userEmail) { mutableStateOf(model.userEmail.orEmpty()) }
        var phone by remember(model.phone) { mutableStateOf(model.phone.orEmpty()) }
        // The whole row and its radio both set the type, so a tap anywhere on the row selects it.
        model.deliveryTypes.forEach { option ->
            Row(Modifier.fillMaxWidth().clickable { type = option.type }) {
                RadioButton(type == option.type, { type = option.type })
                Text(stringResource(R.string.newapp_distribution_option, option.name, option.cost))
            }
        }
        // Only the literal "DELIVERY" counts as delivery; every other type, click & collect
        // included, takes the store branch.
        if (type == "DELIVERY") {
            model.addresses.forEach { a ->
                Row(Modifier.fillMaxWidth().padding(start = 24.dp).clickable { address = a }) {
                    // Addresses are matched by id, not by equality, so an address with the same id
                    // in a reloaded model stays marked.
                    RadioButton(address?.id == a.id, { address = a })
                    Text("${a.name}, ${a.street}, ${a.zip} ${a.city}")
                }
            }
            // Adding an address is left to whoever handles the intent; this screen only lists
            // model.addresses.
            TextButton(onClick = { onIntent(Intent.AddAddressClicked) }) { Text(stringResource(R.string.newapp_address_add)) }
        } else {
            // Store and time slot come only from the model's selection and cannot be edited here;
            // the ChangeServiceClicked intent leads elsewhere.
            Text(selection?.store?.name ?: stringResource(R.string.newapp_service_no_store))
            Text(selection?.timeslot?.let { "${it.date}, ${it.from}–${it.to}" } ?: stringResource(R.string.newapp_service_no_timeslot))
            TextButton(onClick = { onIntent(Intent.ChangeServiceClicked) }) { Text(stringResource(R.string.newapp_review_change_service)) }
        }
        OutlinedTextField(name, { name = it }, Modifier.fillMaxWidth(), label = { Text(stringResource(R.string.newapp_address_name)) })
        OutlinedTextField(email, { email = it }, Modifier.fillMaxWidth(), label = { Text(stringResource(R.string.newapp_distribution_email)) })
        OutlinedTextField(phone, { phone = it }, Modifier.fillMaxWidth(), label = { Text(stringResource(R.string.newapp_address_phone)) })
        // Fields are filled by type. With "DELIVERY" and address A, shippingAddress is A and
        // storeId is null; otherwise shippingAddress is null and storeId is the selection's store.
        // deliveryWindow is sent in both cases. deliveryCost needs the chosen type to be in
        // deliveryTypes, or first throws.
        Button(onClick = {
            val delivery = type == "DELIVERY"
            onSubmitClick(DistributionTypeForm(
                addressType = address?.addressType ?: AddressType.DELIVERY_ADDRESS,
                shippingAddress = address.takeIf { delivery },
                recipientName = name, userEmail = email, phone = phone,
                deliveryType = type,
                deliveryCost = model.deliveryTypes.first { it.type == type }.cost,
                deliveryWindow = selection?.timeslot?.id,
                storeId = selection?.store?.id.takeIf { !delivery },
                webShopUrl = null,
                showBillingAddress = address?.showBillingAddress ?: false,
                clearCartAfterCheckout = true,
                payReference = null,
            ))
        }, Modifier.fillMaxWidth()) { Text(stringResource(R.string.Service_Confirm_Button)) }
        // Back only calls onNavigationClick; the local form state is not sent anywhere.
        TextButton(onClick = onNavigationClick) { Text(stringResource(R.string.newapp_back)) }
    }
}

/** The customer's addresses (each opens in the address form) and a new one; without a model, only a new one. */
@Composable
fun DistributionTypeTestScreen(model: CheckoutModel?, onNavigationClick: () -> Unit, onAddNewClick: (Address) -> Unit) = AppTheme {
    // Each known address and the "add" button go through the same onAddNewClick, so the receiver
    // tells editing from adding by the Address it gets.
    Column(Modifier.fillMaxWidth().padding(16.dp)) {
        Text(stringResource(R.string.Address_DeliveryAddress_Title), style = MaterialTheme.typography.h6)
        // With a null model no rows are drawn, and only the add and back buttons remain.
        model?.addresses?.forEach { a ->
            Text("${a.name}, ${a.street}, ${a.zip} ${a.city}", Modifier.fillMaxWidth().clickable { onAddNewClick(a) })
        }
        // A default-constructed Address stands for a new, empty address in the form.
        Button(onClick = { onAddNewClick(Address()) }, Modifier.fillMaxWidth()) { Text(stringResource(R.string.newapp_address_add)) }
        // Back only calls onNavigationClick, like on the selection screen.
        TextButton(onClick = onNavigationClick) { Text(stringResource(R.string.newapp_back)) }
    }
}
