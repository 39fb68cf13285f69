/*
 * Fetches the customer and maps their loyalty membership to a LoyaltyCard. Failures are thrown
 * inside map, so they reach subscribers as the Single's error.
 */
package at.billa.shopping.components.loyaltycard.domain

import at.billa.shopping.api.CustomerApi
import at.billa.shopping.common.ApiError
import at.billa.shopping.common.EmptyResultException
import at.billa.shopping.domain.model.LoyaltyCard
import io.reactivex.Single
import javax.inject.Inject

/** The logged-in customer's loyalty-club card, from the customer's membership (no membership: EmptyResultException). */
class GetLoyaltyCardUseCase @Inject constructor(private val customerApi: CustomerApi) {

    fun execute(): Single<LoyaltyCard> = customerApi.getCustomer().map { response ->
        val customer = response.body()
        // A failed status and an empty body both become ApiError.
        if (!response.isSuccessful || customer == null) throw ApiError(response)
        val member = customer.loyalityMemberInformation ?: throw EmptyResultException()
        // The card id becomes the card number as text, and the member id fills both of the other
        // fields.
        LoyaltyCard(member.mpCardId.toString(), member.loyalityMemberId, member.loyalityMemberId)
    }
}
