package network

import ecom.EcomConfig
import mm.Cart
import repository.UserData
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query
import s6.AppConfig

/** The newest generation's API (setting newapp_api_base_url); the client sends the logged-in customer's token. */
interface AppSolutionApi {
    @GET("api/v1/config")
    suspend fun config(@Query("locale") locale: String?): AppConfig

    @GET("api/v1/user")
    suspend fun user(): Response<UserData>

    @GET("api/v1/cart")
    suspend fun cart(): Response<Cart>

    @GET("api/v1/ecom/config")
    suspend fun ecomConfig(): EcomConfig
}
