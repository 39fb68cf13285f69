/*
 * Wraps a single non-null refresh token string as an immutable value.
 */
package at.billa.shopping.api.request

data class RefreshTokenVO(val refreshToken: String)
