package checkoutdata

import com.google.gson.Gson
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
    suspend fun placeOrder(): Response<Order>
}

/** The body of a successful answer; else an ApiException with the ErrorDTO's message (or the HTTP status). */
fun <T> Response<T>.bodyOrThrow(): T {
    body()?.takeIf { isSuccessful }?.let { return it }
    val error = runCatching { Gson().fromJson(errorBody()?.string(), ErrorDTO::class.java) }.getOrNull()
    throw ApiException(error?.errorMessage ?: "HTTP ${code()}")
}
