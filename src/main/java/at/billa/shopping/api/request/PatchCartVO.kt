/*
 * Pairs a cart id with two item lists: changed items and deleted items.
 */
package at.billa.shopping.api.request

data class PatchCartVO(val cartId: String, val cartItems: List<PatchCartItemVO>, val deletedCartItems: List<PatchCartItemVO>)
