/*
 * Ties a cart id to one non-null set of delivery preferences.
 */
package at.billa.shopping.api.request

data class DeliverySettingsVO (
    val cartId: String,
    val deliveryPreferences: DeliveryPreferencesVO
)
