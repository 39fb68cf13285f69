package at.billa.shopping

import at.billa.service.R

/** View ids the shop's views look up in their layouts. */
object ViewIds {
    @JvmField val cartItemCount = R.id.cart_item_count
    @JvmField val statusTitle = R.id.status_title
    @JvmField val statusMessage = R.id.status_message
    @JvmField val statusButton = R.id.status_button
}
