/*
 * Carries an existing entry's id and its editable fields for sync.
 */
package at.billa.shopping.components.shoppinglist.data

data class ShoppingListItemModify(
    val id: String,
    val articleId: String?,
    val title: String,
    val description: String?
)
