package at.billa.shopping.extensions

import at.billa.shopping.api.response.ReweErrorVO
import at.billa.shopping.common.ApiError
import com.google.gson.Gson
import com.google.gson.JsonParseException

/** The backend's error body ({displayTitle, displayMessage, errorCode, errorID}), or null when there is none. */
fun ApiError.toReweError(): ReweErrorVO? = try {
    response.errorBody()?.string()?.let { Gson().fromJson(it, ReweErrorVO::class.java) }
} catch (e: JsonParseException) {
    null
}
