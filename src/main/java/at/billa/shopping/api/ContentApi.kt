/*
 * Retrofit interface that fetches one CMS content page, placing the given id into the URL path.
 */
package at.billa.shopping.api

import at.billa.shopping.api.response.ContentPageVO
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Path

/** The shop API's content (CMS) pages. */
interface ContentApi {

    @GET("api/content/{id}")
    fun getContentPage(@Path("id") cmsId: String): Single<ContentPageVO>
}
