/*
 * Request body that carries the current and the new password.
 */
package at.billa.shopping.api.request

data class ChangePasswordVO(
    val oldPassword: String,
    val newPassword: String
)
