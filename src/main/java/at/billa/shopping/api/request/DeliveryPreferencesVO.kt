/*
 * Only distributorId is required; type, store, zip and window times are nullable.
 */
package at.billa.shopping.api.request

data class DeliveryPreferencesVO (
    val distributorId: Int,
    val distributionType: String?,
    val storeId: String?,
    val zip: String?,
    val deliveryWindowFrom: String?,
    val deliveryWindowTo: String?
)
