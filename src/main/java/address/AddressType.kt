package address

/** What an address is for: the cart's delivery address (the selection's), another delivery address, or billing. */
enum class AddressType {
    DELIVERY_ADDRESS_IN_CART, DELIVERY_ADDRESS, BILLING_ADDRESS;

    fun isDelivery() = this != BILLING_ADDRESS
}
