/*
 * Wraps one non-null AddressVO, taken from the response package, as a request value.
 */
package at.billa.shopping.api.request

import at.billa.shopping.api.response.AddressVO

data class EditAddressVO (
    val address: AddressVO
)
