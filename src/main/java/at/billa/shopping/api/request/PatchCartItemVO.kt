/*
 * Gives an article id a Float quantity, so the quantity can be fractional.
 */
package at.billa.shopping.api.request

data class PatchCartItemVO (
    val articleId: String,
    val quantity: Float
)
