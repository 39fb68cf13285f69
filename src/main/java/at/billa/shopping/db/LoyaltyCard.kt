package at.billa.shopping.db

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The stored loyalty card, one row per card id; the columns are those of LoyaltyCardVO.
 */
@Entity
data class LoyaltyCard(
    @PrimaryKey
    val id: String,
    val fileExtensions: String,
    val binaryCard: String
)
