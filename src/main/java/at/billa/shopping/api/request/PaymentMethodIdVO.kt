/*
 * Holds a single integer payment method id as an immutable value, with equality and hashing based
 * on that id.
 */
package at.billa.shopping.api.request

data class PaymentMethodIdVO(val paymentMethodId: Int)
