package at.billa.shopping.components.general

/** How an order reaches the customer: home delivery, pickup in a store, or drive-in pickup. */
enum class CollectionType {
    DELIVERY, CLICK_AND_COLLECT, DRIVE_IN
}
