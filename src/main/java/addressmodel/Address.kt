package addressmodel

import address.AddressType
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** A customer's address (id null until saved); showBillingAddress when a separate billing address is wanted. */
@Parcelize
data class Address(
    val id: Int? = null,
    val addressType: AddressType = AddressType.DELIVERY_ADDRESS_IN_CART,
    val name: String? = null,
    val street: String? = null,
    val zip: String? = null,
    val city: String? = null,
    val phone: String? = null,
    val showBillingAddress: Boolean = false,
) : Parcelable
