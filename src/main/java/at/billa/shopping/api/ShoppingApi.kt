package at.billa.shopping.api

import at.billa.shopping.api.response.ArticleVO
import io.reactivex.Single
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

/** Articles by id. */
interface ShoppingApi {

    /** ids joined by ";"; extended: with price and availability. */
    @GET("api/articles")
    fun getArticles(@Query("ids") ids: String, @Query("extended") extended: Boolean): Single<Response<List<ArticleVO>>>
}
