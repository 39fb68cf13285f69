/*
 * Wraps a payment method id; the payolution flag defaults to true when omitted.
 */
package at.billa.shopping.api.request

data class SavedPaymentMethodVO(val paymentMethodId: Int, val withPayolutionMethods: Boolean = true)
