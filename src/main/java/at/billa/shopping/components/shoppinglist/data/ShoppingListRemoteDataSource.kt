/*
 * Turns shopping list API calls into ApiResult values. Search goes through the shared
 * ApiCallHelper. Sync goes through performShoppingListApiCall, which checks the response body
 * first and the status second, and turns any thrown exception into a Failure.
 */
package at.billa.shopping.components.shoppinglist.data

import at.billa.shopping.api.ShoppingListApi
import at.billa.shopping.common.ApiCallHelper
import at.billa.shopping.common.ApiError
import at.billa.shopping.datastores.ApiResult

import retrofit2.Response

class ShoppingListRemoteDataSource(
    private val shoppingListApi: ShoppingListApi
) {
    suspend fun searchArticles(searchTerm: String) =
        ApiCallHelper.performApiCall("shopping list search failed"){
           shoppingListApi.searchArticles(searchTerm)
        }

    suspend fun syncShoppingList(changes: ShoppingListItemSync) =
        performShoppingListApiCall<List<ShoppingListItem>>("Shopping list sync failed") {
            shoppingListApi.syncChanges(changes)
        }

    suspend fun <T> performShoppingListApiCall(
        message: String,
        call: suspend () -> Response<T>
    ): ApiResult<T> {
        return try {
            val response = call.invoke()
            val body = response.body()
            // A null body becomes an ApiError built from the response, whatever the status code.
            return if (body != null) {
                if (response.isSuccessful) {
                    ApiResult.Success(body)
                } else {
                    //Server errors
                    ApiResult.Failure(body as ShoppingListSyncError)
                }

            } else {
                ApiResult.Failure(ApiError(response))
            }
        } catch (e: Exception) {
            // Any exception from the call is wrapped in a Throwable that carries the caller's
            // message and keeps the original exception as its cause.
            ApiResult.Failure(Throwable(message, e))
        }
    }
}
