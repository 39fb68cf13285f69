package at.billa.shopping.api.request

/**
 * Contains details of user in order to participate in the raffle.
 */
data class SubmitRaffleVO(val firstName: String, val lastName: String, val email: String)
