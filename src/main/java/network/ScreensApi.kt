/*
 * Declares the content and tab page endpoints. Retrofit leaves out every null cart parameter of
 * page, while deviceClass and cartValid are always sent, with their defaults unless given.
 */
package network

import contentitem.ContentPageItem
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/** The newest API's endpoints of the feature screens (content and tab pages, ...). */
interface ScreensApi {
    /** A content page for the cart: the query of `ContentApi.cachePage`, so the pre-cached answer serves it. */
    @GET("api/v1/content/pages/{pageId}")
    suspend fun page(
        @Path("pageId") pageId: String,
        @Query("deviceClass") deviceClass: String = "ANDROID",
        @Query("cartTotalPrice") cartTotalPrice: Double? = null,
        @Query("cartProductId") cartProductId: String? = null,
        @Query("cartProductOptions") cartProductOptions: String? = null,
        @Query("cartPartnerCode") cartPartnerCode: String? = null,
        @Query("cartPmTrackingRef") cartPmTrackingRef: String? = null,
        @Query("cartAffiliateCode") cartAffiliateCode: String? = null,
        @Query("cartGcode") cartGcode: String? = null,
        @Query("cartReferrer") cartReferrer: String? = null,
        @Query("cartUtmSource") cartUtmSource: String? = null,
        @Query("cartUtmMedium") cartUtmMedium: String? = null,
        @Query("contentKey") contentKey: String? = null,
        @Query("cartValid") cartValid: Boolean = false,
    ): List<ContentPageItem>

    /**
     * The codename is put into the path and URL-encoded by Retrofit.
     */
    @GET("api/v1/content/tabpages/{codename}")
    suspend fun tabPage(@Path("codename") codename: String): TabPage
}

/**
 * The title may be null; the tabs keep the API's order, and a tab's position indexes into this
 * list.
 */
data class TabPage(val title: String?, val tabs: List<Tab>) {
    /**
     * pageId names the content page loaded when this tab is selected.
     */
    data class Tab(val title: String, val pageId: String)
}
