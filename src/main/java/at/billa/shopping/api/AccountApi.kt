package at.billa.shopping.api

import at.billa.shopping.api.request.RefreshAllVO
import at.billa.shopping.api.response.RefreshUserDataVO
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

/**
 * The shop API's account calls (base URL: the setting shop_api_base_url).
 */
interface AccountApi {

    /** The logged-in customer's cart, customer data, favourites and delivery choice in one answer. */
    @POST("api/user/refresh")
    fun refreshAll(@Header("Authorization") authorization: String, @Body body: RefreshAllVO): Call<RefreshUserDataVO>
}
