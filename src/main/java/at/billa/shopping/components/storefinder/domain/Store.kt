package at.billa.shopping.components.storefinder.domain

import at.billa.shopping.api.response.StoreOpeningTimeVO

/** A store as the store finder shows it; distance in metres from the user's position. */
data class Store(
    val storeId: String,
    val city: String,
    val zipCode: String,
    val street: String,
    val distance: Double,
    val openingTimes: List<StoreOpeningTimeVO>?,
    val latitude: Double,
    val longitude: Double,
    val phone: String,
    val billaPlus: Boolean,
    val parking: Boolean,
    val eFuel: Boolean,
    val clickAndCollect: Boolean,
    val meat: Boolean,
    val fish: Boolean,
    val restaurant: Boolean
)
