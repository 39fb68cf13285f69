/*
 * Bundles added entries, removed ids and modified entries into one sync request.
 */
package at.billa.shopping.components.shoppinglist.data

data class ShoppingListItemSync(
    val added: List<ShoppingListItemAdd>,
    val removed: List<String>,
    val modified: List<ShoppingListItemModify>
)
