/*
 * Holds a closed order's id and total price, plus a cart that may be null.
 */
package at.billa.shopping.api.response

data class OrderClosedVO(
    val orderId: String,
    val totalPrice: String,
    val cart: CartVO?
)
