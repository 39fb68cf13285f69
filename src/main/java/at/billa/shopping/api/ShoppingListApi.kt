package at.billa.shopping.api

import at.billa.shopping.api.response.ShoppingListSearchItemVO
import at.billa.shopping.components.shoppinglist.data.ShoppingListItem
import at.billa.shopping.components.shoppinglist.data.ShoppingListItemSync
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ShoppingListApi {
    @GET("shoppinglist/articles")
    suspend fun searchArticles(@Query("searchTerm") searchTerm: String): Response<List<ShoppingListSearchItemVO>>

    /**
     * Sends the pending changes and answers the whole list as the server holds it; 400 means
     * logged off.
     */
    @POST("shoppinglist/sync")
    suspend fun syncChanges(@Body changes: ShoppingListItemSync): Response<List<ShoppingListItem>>
}
