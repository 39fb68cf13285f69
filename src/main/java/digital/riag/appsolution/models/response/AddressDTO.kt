package digital.riag.appsolution.models.response

/** A postal address (PlasticCardInfoDTO: where the card goes). */
data class AddressDTO(val street: String, val zip: String, val city: String)
