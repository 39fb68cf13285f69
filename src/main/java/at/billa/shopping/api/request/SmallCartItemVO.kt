/*
 * Holds one cart line: article id, quantity as a Double, cart id and integer item id.
 */
package at.billa.shopping.api.request

data class SmallCartItemVO(val articleId: String, val quantity: Double, val cartId: String, val itemId: Int)
