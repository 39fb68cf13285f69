/*
 * Raffle state: whether it is active, plus optional text.
 */
package at.billa.shopping.api.response

data class RaffleInfoVO(
    val isActive: Boolean,
    val text: String?
)
