/*
 * Gson maps the snake_case token JSON fields onto these properties, and any field missing from the
 * JSON keeps its empty or zero default.
 */
package at.billa.shopping.api.response

import com.google.gson.annotations.SerializedName

data class TokenVO(
    @SerializedName("refresh_token")
    val refreshToken: String = "",
    @SerializedName("refresh_token_expires_in")
    val refreshTokenExpiresIn: Int = 0,
    @SerializedName("customer_id")
    val customerId: Int = 0,
    @SerializedName("access_token")
    val accessToken: String = "",
    @SerializedName("access_token_expires_in")
    val accessTokenExpiresIn: Int = 0
)
