/*
 * Holds an email and password together as one request value.
 */
package at.billa.shopping.api.request

data class CredentialsVO(
    val email: String,
    val password: String
)
