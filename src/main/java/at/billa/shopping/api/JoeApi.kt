package at.billa.shopping.api

import at.billa.shopping.api.request.JoeAuthorizationCodeVO
import at.billa.shopping.components.joe.login.models.AuthenticateWithJoeVO
import io.reactivex.Single
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

/** Links the logged-in customer with the loyalty club through the club login's authorization code. */
interface JoeApi {

    @POST("api/joe/authenticate")
    fun authenticate(@Body code: JoeAuthorizationCodeVO): Single<Response<AuthenticateWithJoeVO>>
}
