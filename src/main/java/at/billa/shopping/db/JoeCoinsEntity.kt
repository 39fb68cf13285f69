package at.billa.shopping.db

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The loyalty-club coin balance (JoeCoinsVO).
 */
@Entity(tableName = "joe_coins")
data class JoeCoinsEntity(
    @PrimaryKey(autoGenerate = true)
    val coinId: Int = 0,
    val coinsPreviousMonth: Int,
    val coinsTotal: Int
)
