package bn

import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/** The content API of the newest generation; its client keeps answers in its HTTP cache. */
interface ContentApi {
    /** Loads a content page (the body is read in full, so the client's cache stores it). */
    @GET("api/v1/content/pages/{pageId}")
    suspend fun cachePage(
        @Path("pageId") pageId: String,
        @Query("deviceClass") deviceClass: String,
        @Query("cartTotalPrice") cartTotalPrice: Double?,
        @Query("cartProductId") cartProductId: String?,
        @Query("cartProductOptions") cartProductOptions: String?,
        @Query("cartPartnerCode") cartPartnerCode: String?,
        @Query("cartPmTrackingRef") cartPmTrackingRef: String?,
        @Query("cartAffiliateCode") cartAffiliateCode: String?,
        @Query("cartGcode") cartGcode: String?,
        @Query("cartReferrer") cartReferrer: String?,
        @Query("cartUtmSource") cartUtmSource: String?,
        @Query("cartUtmMedium") cartUtmMedium: String?,
        @Query("contentKey") contentKey: String?,
        @Query("cartValid") cartValid: Boolean,
    ): ResponseBody
}
