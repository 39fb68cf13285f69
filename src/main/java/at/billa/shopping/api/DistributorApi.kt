package at.billa.shopping.api

import at.billa.shopping.api.request.DeliverySettingsVO
import at.billa.shopping.api.request.ZipVO
import at.billa.shopping.api.response.DistributorVO
import io.reactivex.Single
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/** Delivery areas: the distributor delivering to a zip (404 when none), and the cart's chosen one. */
interface DistributorApi {

    @POST("api/delivery/zip")
    fun findDistributor(@Body zip: ZipVO): Single<Response<DistributorVO>>

    @POST("api/delivery/settings")
    fun selectDistributor(@Body settings: DeliverySettingsVO): Single<Response<DistributorVO>>

    // shop: checkout (delivery days and windows of a distributor, pickup points of a type)
    @GET("api/delivery/days")
    fun getDeliveryDays(@Query("distributorId") distributorId: Int, @Query("all") all: Boolean): Single<List<at.billa.shopping.api.response.DeliveryDayVO>>

    @POST("api/delivery/window")
    fun validateTimeSlot(@Body delivery: at.billa.shopping.api.request.DeliveryVO): Single<at.billa.shopping.api.response.TimeSlotValidVO>

    @GET("api/delivery/collect-areas")
    fun getCollectAreas(@Query("type") distributionType: String): Single<List<DistributorVO>>
}
