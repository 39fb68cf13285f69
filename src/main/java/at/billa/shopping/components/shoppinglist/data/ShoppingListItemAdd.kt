/*
 * Carries an article id and a title for an entry added during sync.
 */
package at.billa.shopping.components.shoppinglist.data

data class ShoppingListItemAdd(
    val articleId: String,
    val title: String
)
