package at.billa.shopping.api

import at.billa.shopping.api.response.ClientConfigVO
import at.billa.shopping.api.response.CustomerVO
import io.reactivex.Single
import retrofit2.http.GET

/** The shop API's general calls: the client configuration and the logged-in customer. */
interface ApiService {

    @GET("api/config")
    fun getClientConfig(): Single<ClientConfigVO>

    @GET("api/customer")
    fun getCustomer(): Single<CustomerVO>
}
