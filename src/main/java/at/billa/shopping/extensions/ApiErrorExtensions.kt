package at.billa.shopping.extensions

import android.view.View
import android.widget.TextView
import at.billa.service.R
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

/** Tells a form's failed submit on its error line (the backend's message, else the general server error); its button works again. */
fun TextView.showFormError(button: View, error: Throwable?) {
    button.isEnabled = true
    text = (error as? ApiError)?.toReweError()?.displayMessage.takeUnless { it.isNullOrEmpty() } ?: context.getString(R.string.error_server_message_1)
    setVisible(true)
}
