/*
 * Declares Retrofit suspend endpoints and the data classes they decode into; StoreDTO turns into
 * the store finder's domain Store.
 */
package network

import at.billa.shopping.api.response.StoreOpeningTimeVO
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/** The newest API's article search, cart additions, the customer's products and the stores. */
interface FindApi {
    /**
     * The term is a required query parameter, URL-encoded by Retrofit.
     */
    @GET("api/v1/articles/search")
    suspend fun search(@Query("term") term: String): List<Article>

    /**
     * Wrapped in Response, so the caller can read the HTTP status before the body's item count.
     */
    @POST("api/v1/cart/items")
    suspend fun addToCart(@Body item: CartItemRequest): Response<CartItemCount>

    /**
     * Retrofit leaves out a null category or brand, so an unchosen filter is simply not sent.
     */
    @GET("api/v1/myproducts")
    suspend fun myProducts(@Query("category") category: String?, @Query("brand") brand: String?): MyProducts

    @GET("api/v1/stores")
    suspend fun stores(): List<StoreDTO>
}

data class Article(val id: String, val name: String, val price: Double, val category: String?, val brand: String?)

data class CartItemRequest(val productId: String, val quantity: Int)

data class CartItemCount(val itemCount: Int)

data class MyProducts(val products: List<Article>, val filters: List<filterlist.FilterGroup>)

/** A store; temporaryClosed: the days it is closed for a while (ISO dates), or null. */
data class StoreDTO(
    val storeId: String, val lat: Double, val long: Double, val zip: String, val city: String, val street: String,
    val phoneNumber: String?, val openingTimes: List<StoreOpeningTimeVO>?, val temporaryClosed: Closure?,
) {
    /**
     * Fills the remaining positions with 0.0 and seven false flags and turns a null phone number
     * into an empty string; temporaryClosed is not carried over.
     */
    fun toStore() = at.billa.shopping.components.storefinder.domain.Store(storeId, city, zip, street, 0.0, openingTimes, lat, long,
        phoneNumber.orEmpty(), false, false, false, false, false, false, false)

    /**
     * from and until stay strings as the API sends them and are not parsed here.
     */
    data class Closure(val from: String, val until: String, val reason: String?)
}
