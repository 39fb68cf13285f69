/*
 * Shows the basket item count as a badge in a square view sized from action_button_size. The badge
 * stays hidden until BasketController calls updateCartItemCount through the listener interface.
 * The method makes it visible right away and sets the text in a posted runnable.
 */
package at.billa.shopping.components.general.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import at.billa.service.R
import at.billa.shopping.ViewIds
import at.billa.shopping.controller.BasketController

class CartItemCountView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), BasketController.CartItemCountListener {

    init {
        inflate(context, R.layout.view_cart_item_count, this)
        // Hidden until the first count arrives, so a fresh view shows no badge.
        findViewById<TextView>(ViewIds.cartItemCount).visibility = View.GONE

        val size = resources.getDimensionPixelSize(R.dimen.action_button_size)
        layoutParams = RelativeLayout.LayoutParams(size, size)
    }

    override fun updateCartItemCount(cartItemCount: Int) {
        // Visibility changes at once, while the text is set later in the posted runnable, so the
        // previous text can show briefly. A count of 0 still makes the badge visible.
        findViewById<TextView>(ViewIds.cartItemCount).visibility = View.VISIBLE
        post {
            // Counts of 100 or more show the cart_item_bubble_max string; for example, 99 shows
            // "99" and 100 shows the max string.
            if (cartItemCount >= 100) {
                findViewById<TextView>(ViewIds.cartItemCount).text = context.getString(R.string.cart_item_bubble_max)
            } else {
                findViewById<TextView>(ViewIds.cartItemCount).text = cartItemCount.toString()
            }
        }
    }
}
