package at.billa.shopping.common

import at.billa.shopping.datastores.ApiResult
import retrofit2.Response

object ApiCallHelper {
    /**
     * A successful answer with a body gives Success; any other answer an ApiError; a thrown
     * exception a Throwable carrying message.
     */
    suspend fun <T> performApiCall(message: String, call: suspend () -> Response<T>): ApiResult<T> =
        try {
            val response = call()
            val body = response.body()
            if (response.isSuccessful && body != null) ApiResult.Success(body) else ApiResult.Failure(ApiError(response))
        } catch (e: Exception) {
            ApiResult.Failure(Throwable(message, e))
        }
}
