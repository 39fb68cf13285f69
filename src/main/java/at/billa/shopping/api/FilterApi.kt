package at.billa.shopping.api

import at.billa.shopping.api.request.FilterVO
import at.billa.shopping.api.response.ArticleGroupsFacetsVO
import io.reactivex.Single
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

/** The article groups and facets (with their totals) of a search term and group. */
interface FilterApi {

    @POST("api/articles/filter")
    fun filter(@Body filter: FilterVO): Single<Response<ArticleGroupsFacetsVO>>
}
