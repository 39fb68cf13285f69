/*
 * Pairs an optional basket with an optional cart, either of which may be null.
 */
package at.billa.shopping.api.response

data class BasketCartVO(val basket: BasketVO?, val cart: CartVO?)
