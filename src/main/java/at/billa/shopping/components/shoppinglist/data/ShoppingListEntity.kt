/*
 * Room row in shopping_list keyed by id; the DAO sorts and prunes by time, and completed and
 * hidden are mutable flags.
 */
package at.billa.shopping.components.shoppinglist.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "shopping_list")
data class ShoppingListEntity(
        @PrimaryKey
        val id: String,
        val articleId: String = "",
        val title: String,
        val description: String = "",
        val time: Long,
        var completed: Boolean = false,
        var hidden: Boolean = false
)
