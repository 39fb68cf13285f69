package network

import digital.riag.appsolution.models.response.AddressDTO
import digital.riag.appsolution.models.response.PlasticCardInfoDTO
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/** The newest API's endpoints of the account screens: the customer's plastic card. */
interface AccountApi {
    @GET("api/v1/plasticcard")
    suspend fun plasticCard(): PlasticCardInfoDTO

    @POST("api/v1/plasticcard/order")
    suspend fun orderPlasticCard(@Body address: AddressDTO): PlasticCardInfoDTO
}
