package categorydata

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A shopping list category; position orders the category list.
 */
@Entity(tableName = "Categories")
data class CategoryEntity(
    @PrimaryKey
    val id: Int,
    val name: String,
    val position: Int,
)
