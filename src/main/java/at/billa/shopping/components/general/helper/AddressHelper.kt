package at.billa.shopping.components.general.helper

import at.billa.shopping.api.response.AddressVO
import at.billa.shopping.utils.optional.Optional

/** Address texts for the checkout cards and lists. */
object AddressHelper {

    @JvmStatic
    fun firstOrEmpty(addresses: List<AddressVO>): Optional<AddressVO> = Optional.ofNullable(addresses.firstOrNull())

    /** "Vorname Nachname, Straße, PLZ Ort"; without the name when withName is false. */
    @JvmStatic
    fun formatAddress(address: AddressVO, withName: Boolean): String =
        (if (withName) "${address.firstname} ${address.surname}, " else "") + "${address.street}, ${address.zip} ${address.city}"
}
