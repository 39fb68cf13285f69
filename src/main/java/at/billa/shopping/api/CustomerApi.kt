/*
 * Retrofit interface for the logged-in customer's record: read it, replace it with a PUT, or
 * change the password. Every call wraps its answer in a Response, so callers check the HTTP status
 * themselves.
 */
package at.billa.shopping.api

import at.billa.shopping.api.request.ChangePasswordVO
import at.billa.shopping.api.response.CustomerVO
import io.reactivex.Single
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT

/** The logged-in customer's data and password. */
interface CustomerApi {

    @GET("api/user/customer")
    fun getCustomer(): Single<Response<CustomerVO>>

    @PUT("api/user/customer")
    fun updateCustomer(@Body customer: CustomerVO): Single<Response<CustomerVO>>

    @POST("api/user/password")
    fun changePassword(@Body body: ChangePasswordVO): Single<Response<Void>>
}
