package shoppinglist

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One row of the shopping list; time orders the list.
 */
@Entity(tableName = "shoppinglistitems")
data class ShoppingListEntity(
    @PrimaryKey
    val id: String,
    val articleId: String = "",
    val title: String,
    val description: String = "",
    val time: Long,
    val completed: Boolean = false,
    val hidden: Boolean = false,
)
