/*
 * Retrofit interface that posts credentials to get a token. The Response wrapper leaves a rejected
 * login as a status code for the caller to check.
 */
package at.billa.shopping.api

import at.billa.shopping.api.request.CredentialsVO
import at.billa.shopping.api.response.TokenVO
import io.reactivex.Single
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

/** The shop API's customer login. */
interface LoginApi {

    @POST("api/auth/login")
    fun login(@Body credentials: CredentialsVO): Single<Response<TokenVO>>
}
