/*
 * Holds a card id, with extension and card strings defaulting to empty.
 */
package at.billa.shopping.api.response

data class LoyaltyCardVO(
        val id: String,
        val fileExtensions: String = "",
        val binaryCard: String = ""
)
