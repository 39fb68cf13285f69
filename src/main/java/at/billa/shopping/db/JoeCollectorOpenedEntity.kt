package at.billa.shopping.db

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * An info image (ImageVO) shown when a discount collector is opened; BillaDb's remaining table.
 */
@Entity(tableName = "joe_discount_collector_info_images")
data class JoeCollectorOpenedEntity(
    @PrimaryKey(autoGenerate = true)
    val infoImageId: Int = 0,
    val width: Int,
    val height: Int,
    val url: String
)
