package at.billa.shopping.components.storefinder.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A cached store (StoreVO); creationDate is when the row was stored, opening times are kept as text.
 */
@Entity(tableName = "Stores")
data class Store(
    val creationDate: Long,
    @PrimaryKey
    val storeId: String,
    val distributorId: Int?,
    val lat: Double,
    val lng: Double,
    val zip: String,
    val city: String,
    val street: String,
    val phoneNumber: String,
    val parking: Boolean,
    val clickAndCollect: Boolean,
    val eFuel: Boolean,
    val fish: Boolean,
    val meat: Boolean,
    val restaurant: Boolean,
    val subBrand: String,
    val openingTimes: String?
)
