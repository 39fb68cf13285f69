/*
 * Bundles the cart, customer, token, favorites and other user data, where every part may be null.
 */
package at.billa.shopping.api.response

data class RefreshUserDataVO(val cart: CartVO?, val customer: CustomerVO?, val token: TokenVO?, val favorites: List<ArticleVO>?, val distributor: DistributorVO?, val timeSlot: TimeSlotVO?, val loyaltyCard: LoyaltyCardVO?)
