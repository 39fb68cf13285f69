package at.billa.shopping

import at.billa.service.R

/** View ids the shop's views look up in their layouts. */
object ViewIds {
    @JvmField val cartItemCount = R.id.cart_item_count
}
