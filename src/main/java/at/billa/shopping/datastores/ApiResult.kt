package at.billa.shopping.datastores

/**
 * The outcome of a backend call: its body, or the error it ended with.
 */
sealed class ApiResult<out T> {
    data class Success<out T>(val data: T) : ApiResult<T>()
    data class Failure(val error: Throwable) : ApiResult<Nothing>()
}
