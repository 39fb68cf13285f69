package at.billa.shopping.api

import at.billa.shopping.api.request.DeliverySettingsVO
import at.billa.shopping.api.request.ZipVO
import at.billa.shopping.api.response.DistributorVO
import io.reactivex.Single
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

/** Delivery areas: the distributor delivering to a zip (404 when none), and the cart's chosen one. */
interface DistributorApi {

    @POST("api/delivery/zip")
    fun findDistributor(@Body zip: ZipVO): Single<Response<DistributorVO>>

    @POST("api/delivery/settings")
    fun selectDistributor(@Body settings: DeliverySettingsVO): Single<Response<DistributorVO>>
}
