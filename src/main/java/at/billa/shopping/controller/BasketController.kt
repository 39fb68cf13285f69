package at.billa.shopping.controller

/** The basket's controller; so far only the listener for the cart's article count. */
class BasketController {

    interface CartItemCountListener {
        fun updateCartItemCount(cartItemCount: Int)
    }
}
