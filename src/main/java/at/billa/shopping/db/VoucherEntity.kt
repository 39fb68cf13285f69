package at.billa.shopping.db

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A voucher ("Bon") as VoucherVO carries it. The generated id lets several rows share a name.
 */
@Entity(tableName = "vouchers")
data class VoucherEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Int = 0,
    val name: String,
    val imageUrl: String,
    val titleImageUrl: String,
    val remainingValidityInDays: Int,
    val triggerArticleId: String,
    val coins: Int?,
    val text: String,
    val validTo: String,
    val activatedInBasket: Boolean,
    val sectionTitle: String
)
