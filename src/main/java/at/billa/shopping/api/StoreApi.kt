package at.billa.shopping.api

import at.billa.shopping.api.response.StoreVO
import retrofit2.http.GET

/** The stores the store finder shows on its map. */
interface StoreApi {
    @GET("api/stores")
    suspend fun getStores(): List<StoreVO>
}
