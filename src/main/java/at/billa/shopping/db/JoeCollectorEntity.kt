package at.billa.shopping.db

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A loyalty-club discount collector (JoeDiscountCollectorVO), keyed by its trigger article.
 */
@Entity(tableName = "joe_discount_collectors")
data class JoeCollectorEntity(
    @PrimaryKey
    val triggerArticleId: String,
    val discountInPercent: Int,
    val barcodeUrl: String,
    val activatedInBasket: Boolean?,
    val titleImageUrl: String,
    val coins: Int
)
