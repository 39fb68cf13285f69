/*
 * Wraps one cart id, which may be null.
 */
package at.billa.shopping.api.request

data class RefreshAllVO(val cartId: String?)
