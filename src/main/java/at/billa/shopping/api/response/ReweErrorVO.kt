/*
 * Error details with display text, a code and an id; as a Throwable it can be thrown.
 */
package at.billa.shopping.api.response

import com.google.gson.annotations.SerializedName

data class ReweErrorVO(
    val displayTitle: String? = "",
    val displayMessage: String? = "",
    val errorCode: Int? = 0,

    @SerializedName("errorID")
    val errorId: String? = "",
) : Throwable()
