/*
 * Holds an article id with its title and description, all of them required.
 */
package at.billa.shopping.api.response

data class ShoppingListSearchItemVO(
    val articleId: String,
    val title: String,
    val description: String
)
