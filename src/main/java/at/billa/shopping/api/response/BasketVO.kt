/*
 * Basket response snapshot with order-value checks, totals, item count and raffle info, plus
 * nullable sections, cart and voucher lists.
 */
package at.billa.shopping.api.response

data class BasketVO(
    val isOrderValueReached: Boolean,
    val notEnoughJoeCoins: Boolean,
    val minimumOrderValue: Int,
    val currentBasketValue: Float,
    val basketSections: List<BasketSectionVO>?,
    val cart: CartVO?,
    val articleCount: Int,
    val raffle: RaffleInfoVO,
    val bonSections: List<VoucherSectionVO>?
)
