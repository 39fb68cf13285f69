/*
 * Bundles client settings, an optional content overlay and delivery payment options.
 */
package at.billa.shopping.api.response

data class ClientConfigVO(
    val settings: List<SettingVO>,
    val contentOverlay: ContentOverlay?,
    val deliveryPaymentOptionsV2: DeliveryPaymentOptions,
)
