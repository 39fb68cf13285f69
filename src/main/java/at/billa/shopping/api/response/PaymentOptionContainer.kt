/*
 * Optional payment option plus hidden text, both null by default.
 */
package at.billa.shopping.api.response

data class PaymentOptionContainer(val paymentOption: PaymentOption? = null,
                                  val hiddenText: String? = null
)
