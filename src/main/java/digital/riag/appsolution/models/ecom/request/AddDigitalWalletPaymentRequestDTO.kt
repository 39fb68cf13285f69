/*
 * Request body carrying an optional cart id, with a Moshi-adapted JSON form.
 */
package digital.riag.appsolution.models.ecom.request

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AddDigitalWalletPaymentRequestDTO(val cartId: String?)
