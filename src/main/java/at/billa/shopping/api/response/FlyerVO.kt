/*
 * One flyer: its URL and an optional validity text, which may be null.
 */
package at.billa.shopping.api.response

data class FlyerVO(
    val url: String,
    val validity: String?
)
