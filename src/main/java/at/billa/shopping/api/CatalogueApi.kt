package at.billa.shopping.api

import at.billa.shopping.api.request.ArticleIdVO
import at.billa.shopping.api.request.SearchVO
import at.billa.shopping.api.response.ArticleVO
import at.billa.shopping.api.response.ShopStartPageVO
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/** The shop API's catalogue: the shop's start page (article groups), article search, an article by id or EAN, favourites. */
interface CatalogueApi {

    @GET("api/shop/startpage")
    fun getShopStartPage(): Single<ShopStartPageVO>

    @POST("api/articles/search")
    fun search(@Body search: SearchVO): Single<List<ArticleVO>>

    @GET("api/articles/{id}")
    fun getArticle(@Path("id") articleId: String): Single<ArticleVO>

    @GET("api/articles/ean/{ean}")
    fun getArticleByEan(@Path("ean") ean: String): Single<ArticleVO>

    @GET("api/favorites")
    fun getFavorites(): Single<List<ArticleVO>>

    /** Adds the article to the favourites; the new list. */
    @POST("api/favorites")
    fun addFavorite(@Body article: ArticleIdVO): Single<List<ArticleVO>>

    /** Removes the article from the favourites; the new list. */
    @DELETE("api/favorites/{id}")
    fun removeFavorite(@Path("id") articleId: String): Single<List<ArticleVO>>
}
