package at.billa.shopping.db

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One flyer (FlyerVO) of a flyer tab (tabName), stored at timestamp.
 */
@Entity(tableName = "Flyers")
data class FlyerEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Int = 0,
    val timestamp: Long,
    val url: String,
    val tabName: String,
    val validity: String?
)
