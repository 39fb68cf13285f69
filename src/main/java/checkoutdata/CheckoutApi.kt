package checkoutdata

import addressmodel.Address
import checkout.CheckoutViewModel
import com.google.gson.Gson
import digital.riag.appsolution.models.ecom.request.AddPaymentMethodRequestDTO
import digital.riag.appsolution.models.ecom.error.ErrorDTO
import network.ApiException
import orders.Order
import paymentmodel.PaymentMethodInformation
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query
import selection.CurrentSelectionDTO
import selection.DeliveryService
import selection.PickupStore
import selection.Timeslot

data class CartItem(val productId: String, val name: String, val quantity: Int, val price: Double, val available: Boolean)

/** The cart's articles and total (unavailable articles are not counted). */
data class CartDetails(val cartId: String?, val items: List<CartItem>, val totalPrice: Double)

/** What the order will be: articles, prices, the selection and the payment method; canOrder when it can be placed. */
data class ReviewOrderDTO(
    val itemCount: Int,
    val totalPrice: Double,
    val deliveryCost: Double,
    val minimumOrderValue: Double,
    val selection: CurrentSelectionDTO?,
    val paymentMethod: PaymentMethodInformation?,
    val canOrder: Boolean,
)

/** A way to get the order: click & collect or delivery, with its cost. */
data class DeliveryTypeOption(val type: String, val name: String, val cost: Double)

/** The order's distribution: its ways, the selection, the customer's addresses and contact; error: the last refusal. */
data class CheckoutModel(
    val deliveryTypes: List<DeliveryTypeOption>,
    val selection: CurrentSelectionDTO?,
    val addresses: List<Address>,
    val recipientName: String?,
    val userEmail: String?,
    val phone: String?,
    val error: String? = null,
)

/** A new address; select: it becomes the selection's delivery address at once. */
data class NewAddress(val address: Address, val select: Boolean, val clickAndCollect: Boolean)

/** A charging station warning of a place (null: nothing to warn of). */
data class ChargingWarning(val warning: String?)

/** The newest app's cart, service selection, time slot and checkout calls (stand-in: NewAppCheckout). */
interface CheckoutApi {
    @GET("api/v1/cart/details")
    suspend fun cartDetails(): Response<CartDetails>

    @POST("api/v1/cart/unavailable/wishlist")
    suspend fun moveUnavailableToWishlist(): Response<CartDetails>

    @GET("api/v1/serviceselection")
    suspend fun selection(): Response<CurrentSelectionDTO>

    @GET("api/v1/clickandcollect/stores")
    suspend fun stores(@Query("query") query: String?, @Query("lat") lat: Double?, @Query("lon") lon: Double?): Response<List<PickupStore>>

    @PUT("api/v1/serviceselection/store")
    suspend fun selectStore(@Body body: Map<String, String>): Response<CurrentSelectionDTO>

    @GET("api/v1/timeslots")
    suspend fun timeslots(): Response<List<Timeslot>>

    @PUT("api/v1/serviceselection/timeslot")
    suspend fun selectTimeslot(@Body body: Map<String, String>): Response<CurrentSelectionDTO>

    @GET("api/v1/checkout/paymentmethods")
    suspend fun paymentMethods(): Response<List<PaymentMethodInformation>>

    @PUT("api/v1/checkout/paymentmethod")
    suspend fun selectPaymentMethod(@Body body: Map<String, String>): Response<List<PaymentMethodInformation>>

    @GET("api/v1/checkout/review")
    suspend fun review(): Response<ReviewOrderDTO>

    @POST("api/v1/checkout/order")
    suspend fun placeOrder(@Body body: Map<String, String>): Response<Order>

    @POST("api/v1/checkout/paymentmethods")
    suspend fun addPaymentMethod(@Body body: AddPaymentMethodRequestDTO): Response<List<PaymentMethodInformation>>

    @POST("api/v1/checkout/addresses")
    suspend fun addAddress(@Body body: NewAddress): Response<Address>

    @GET("api/v1/checkout/distribution")
    suspend fun distribution(): Response<CheckoutModel>

    @PUT("api/v1/checkout/distribution")
    suspend fun submitDistribution(@Body body: CheckoutViewModel.Intent.FindAccountClicked): Response<CheckoutModel>

    @GET("api/v1/serviceselection/delivery/services")
    suspend fun deliveryServices(): Response<List<DeliveryService>>

    @PUT("api/v1/serviceselection/delivery")
    suspend fun selectDeliveryService(@Body body: Map<String, String>): Response<CurrentSelectionDTO>

    @GET("api/v1/clickandcollect/charging")
    suspend fun chargingWarning(@Query("lat") lat: Double, @Query("lon") lon: Double): Response<ChargingWarning>
}

/** The body of a successful answer; else an ApiException with the ErrorDTO's message (or the HTTP status). */
fun <T> Response<T>.bodyOrThrow(): T {
    body()?.takeIf { isSuccessful }?.let { return it }
    val error = runCatching { Gson().fromJson(errorBody()?.string(), ErrorDTO::class.java) }.getOrNull()
    throw ApiException(error?.errorMessage ?: "HTTP ${code()}")
}
