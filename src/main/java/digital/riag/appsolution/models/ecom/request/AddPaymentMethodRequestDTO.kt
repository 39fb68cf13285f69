package digital.riag.appsolution.models.ecom.request

import com.squareup.moshi.JsonClass

/**
 * Body of the add-payment-method request: paymentId is required, paymentProvider may be null.
 */
@JsonClass(generateAdapter = true)
data class AddPaymentMethodRequestDTO(val paymentId: String, val paymentProvider: PaymentProviderRequestDTO?)
