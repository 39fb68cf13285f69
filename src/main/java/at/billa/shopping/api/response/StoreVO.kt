/*
 * Describes a store's location, contact data, feature flags, sub-brand and opening times. Every
 * field is nullable, so callers must handle any missing value.
 */
package at.billa.shopping.api.response

data class StoreVO(
    val storeId: String?,
    val distributorId: Int?,
    val lat: Double?,
    val long: Double?,
    val zip: String?,
    val city: String?,
    val street: String?,
    val phoneNumber: String?,
    val parking: Boolean?,
    val clickAndCollect: Boolean?,
    val eFuel: Boolean?,
    val fish: Boolean?,
    val meat: Boolean?,
    val restaurant: Boolean?,
    val subBrand: String?,
    val openingTimes: List<StoreOpeningTimeVO>?
)
