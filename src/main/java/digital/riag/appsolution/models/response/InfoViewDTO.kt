package digital.riag.appsolution.models.response

/** The info box of PlasticCardInfoDTO: what the state means for the customer. */
data class InfoViewDTO(val title: String, val text: String)
