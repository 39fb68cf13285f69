package at.billa.shopping.api

import at.billa.shopping.api.response.FlyersVO
import at.billa.shopping.api.response.VoucherResponseVO
import io.reactivex.Single
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

/** The loyalty club's bons of the logged-in customer, and the flyers. */
interface VoucherApi {

    @GET("api/vouchers")
    fun getVouchers(@Query("onlineOnly") onlineOnly: Boolean): Single<Response<VoucherResponseVO>>

    @GET("api/flyers")
    fun getFlyers(): Single<Response<FlyersVO>>
}
