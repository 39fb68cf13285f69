package walletdata

import digital.riag.appsolution.models.ecom.request.AddGiftCardRequest
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/** The newest API's digital wallet (gift cards) and order history of the logged-in customer. */
interface WalletApi {
    @GET("api/v1/wallet")
    suspend fun wallet(): Response<Wallet>

    @POST("api/v1/wallet/giftcards")
    suspend fun addGiftCard(@Body body: AddGiftCardRequest): Response<Wallet>

    @GET("api/v1/orders")
    suspend fun orders(): Response<List<HistoricOrder>>

    @GET("api/v1/orders/{orderNumber}")
    suspend fun order(@Path("orderNumber") orderNumber: String): Response<HistoricOrder>

    @POST("api/v1/orders/{orderNumber}/cancel")
    suspend fun cancel(@Path("orderNumber") orderNumber: String): Response<HistoricOrder>

    @POST("api/v1/orders/{orderNumber}/received")
    suspend fun confirmReceived(@Path("orderNumber") orderNumber: String): Response<HistoricOrder>
}

data class Wallet(val balance: Double, val giftCards: List<GiftCard>)

data class GiftCard(val code: String, val balance: Double)

/** An order placed: OPEN until it is CANCELLED or RECEIVED; homeDelivery when it is delivered, not picked up. */
data class HistoricOrder(
    val orderNumber: String,
    val totalPrice: Double,
    val storeName: String?,
    val timeslot: String?,
    val paymentMethod: String?,
    val status: String,
    val homeDelivery: Boolean,
) {
    val open: Boolean get() = status == "OPEN"
}
