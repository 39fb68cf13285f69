package network

import contentitem.ContentPageItem
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/** The newest API's endpoints of the feature screens (content and tab pages, ...). */
interface ScreensApi {
    @GET("api/v1/content/pages/{pageId}")
    suspend fun page(@Path("pageId") pageId: String, @Query("deviceClass") deviceClass: String = "ANDROID"): List<ContentPageItem>

    @GET("api/v1/content/tabpages/{codename}")
    suspend fun tabPage(@Path("codename") codename: String): TabPage
}

data class TabPage(val title: String?, val tabs: List<Tab>) {
    data class Tab(val title: String, val pageId: String)
}
