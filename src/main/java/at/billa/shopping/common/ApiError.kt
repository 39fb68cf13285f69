package at.billa.shopping.common

import retrofit2.Response

/**
 * A backend answer without a usable body; code is its HTTP status.
 */
class ApiError(val response: Response<*>) : Throwable("HTTP ${response.code()} ${response.message()}") {
    val code: Int = response.code()
}
