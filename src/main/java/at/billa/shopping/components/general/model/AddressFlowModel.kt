package at.billa.shopping.components.general.model

import javax.inject.Inject
import javax.inject.Singleton

/** What the address screens tell the checkout: a billing address was saved, delivery time / another billing address chosen. */
@Singleton
class AddressFlowModel @Inject constructor() {

    var isBillingAddressUpdated = false
    var isDeliveryTimeEnabled = false
    var isAnotherBillingAddress = false

    fun setBillingAddressSaved(saved: Boolean) {
        isBillingAddressUpdated = saved
    }
}
