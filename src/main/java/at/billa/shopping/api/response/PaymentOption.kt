/*
 * Fixed set of payment option constants, used by PaymentOptionContainer.
 */
package at.billa.shopping.api.response

enum class PaymentOption {
  IL,
  KK,
  KRB2C,
  KRB2B,
  PP
}
