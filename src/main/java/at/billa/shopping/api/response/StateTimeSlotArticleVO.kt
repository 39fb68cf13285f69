/*
 * Every field has a default, so StateTimeSlotArticleVO() builds with quantity 0f.
 */
package at.billa.shopping.api.response

data class StateTimeSlotArticleVO(
    val quantity: Float = 0f,
    val title: String = "",
    val articleId: String = ""
)
