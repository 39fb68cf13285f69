package shoppinglist

import categorydata.CategoryEntity
import retrofit2.http.GET
import retrofit2.http.Query

/** The newest API's endpoints of the shopping list: the categories and the articles to put on the list. */
interface ShoppingListApi {
    @GET("api/v1/lists/categories")
    suspend fun categories(): List<CategoryEntity>

    /** The articles whose title holds term, of one category when given. */
    @GET("api/v1/lists/articles")
    suspend fun articles(@Query("q") term: String?, @Query("category") categoryId: Int?): List<Article>

    data class Article(val articleId: String, val title: String, val description: String?)
}
