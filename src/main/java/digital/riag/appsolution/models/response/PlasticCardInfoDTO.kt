package digital.riag.appsolution.models.response

import com.squareup.moshi.JsonClass

/**
 * address and infoView default to null, which gives the adapter its mask constructor for absent keys.
 */
@JsonClass(generateAdapter = true)
data class PlasticCardInfoDTO(
    val state: PlasticCardState,
    val address: AddressDTO? = null,
    val infoView: InfoViewDTO? = null,
)
