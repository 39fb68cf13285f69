/*
 * Copies a shopping-list item into a database entity field by field. A null article ID or
 * description is stored as an empty string, and every other field passes through unchanged.
 */
package at.billa.shopping.components.shoppinglist.data

import at.billa.shopping.data.mappers.BaseMapper

class ShoppingListToDbMapper() : BaseMapper<ShoppingListItem, ShoppingListEntity>() {

    override fun mapFrom(from: ShoppingListItem): ShoppingListEntity {
        return ShoppingListEntity(
                id          = from.id,
                articleId   = from.articleId ?: "",
                title       = from.title,
                description = from.description ?: "",
                time        = from.time,
                completed   = from.completed,
                hidden      = from.hidden )
    }

}
