/*
 * Request body for closing an order on a cart. The cart, hash, order id and total price are
 * required. Payment, newsletter, raffle, birthdate and company details default to null, so callers
 * pass only the fields that apply.
 */
package at.billa.shopping.api.request

data class CloseOrderVO(
    val cartId: String,
    val orderHash: String,
    val orderId: String,
    val paymentMethod: String? = null,
    val totalPrice: String,
    val subscribeOnlineNewsletter: Boolean? = null,
    val participateInRaffle: SubmitRaffleVO? = null,
    val paymentValidity: String? = null,
    val paymentMethodIdentifier: String? = null,
    val providerReferenceNumber: String? = null,
    val gatewayReferenceNumber: String? = null,
    val cardToken: String? = null,
    val paymentRefId: String? = null,
    val paymentId: Int? = null,
    val amountToAuthorize: String? = null,
    val ecomBonId: String? = null,
    val birthdate: String? = null,
    val companyName: String? = null,
    val companyUID: String? = null,
    val shouldSavePaymentMethod: Boolean? = null
)
