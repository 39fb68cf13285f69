/*
 * Room row in shopping_list_change recording one change to a shopping list item; id holds the
 * item's id, which the DAO queries by.
 */
package at.billa.shopping.components.shoppinglist.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "shopping_list_change")
data class ShoppingListChange(
        @PrimaryKey
        val changeId: String,
        val id: String = "",
        val articleId: String = "",
        val title: String = "",
        val description: String = "",
        val changeTime: Long,
        val completed: Boolean,
        val action: String
)
