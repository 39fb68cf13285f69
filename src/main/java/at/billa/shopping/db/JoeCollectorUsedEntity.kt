package at.billa.shopping.db

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Whether the discount collector was used.
 */
@Entity(tableName = "joe_discount_collector_used")
data class JoeCollectorUsedEntity(
    @PrimaryKey(autoGenerate = true)
    val usedId: Int = 0,
    val joeDiscountCollectorUsed: Boolean
)
