/*
 * Turns a stored ShoppingListEntity into a ShoppingListItem by passing each of its seven fields in
 * declaration order, with no conversion.
 */
package at.billa.shopping.components.shoppinglist.data

import at.billa.shopping.data.mappers.BaseMapper

class ShoppingListFromDbMapper : BaseMapper<ShoppingListEntity, ShoppingListItem>() {
    override fun mapFrom(from: ShoppingListEntity): ShoppingListItem {
        return ShoppingListItem(
                from.id, from.articleId, from.title,
                from.description, from.time, from.completed,
                from.hidden
        )
    }

}
