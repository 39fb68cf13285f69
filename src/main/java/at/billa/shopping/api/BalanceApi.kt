package at.billa.shopping.api

import at.billa.shopping.api.response.BalanceVO
import io.reactivex.Single
import retrofit2.Response
import retrofit2.http.GET

/** The credit on the logged-in customer's cards. */
interface BalanceApi {

    @GET("api/user/balance")
    fun getBalances(): Single<Response<List<BalanceVO>>>
}
