/*
 * Decides which collection modes can be offered, using four lists of payment-option containers,
 * one per mode. Both mapAvailable overloads check the modes in a fixed order and emit a value
 * supplied by the caller for each mode that is available. The public methods differ only in the
 * labels they pass in.
 */
package at.billa.shopping.api.response

import at.billa.shopping.components.general.CollectionType

data class DeliveryPaymentOptions(
    val delivery: List<PaymentOptionContainer>,
    val clickAndCollect: List<PaymentOptionContainer>,
    val clickAndCollectExternal: List<PaymentOptionContainer>,
    val driveIn: List<PaymentOptionContainer>,
) {

    /**
     * An empty list, or a list whose containers all have a null paymentOption, marks that mode as
     * unavailable.
     */
    private fun containsValidPaymentOption(list: List<PaymentOptionContainer>) =
        list.any { it.paymentOption != null }

    private fun <T> mapAvailable(
        deliveryValue: T,
        clickAndCollectValue: T,
        clickAndCollectExternalValue: T,
        driveInValue: T,
    ) = buildList {
        // The output follows this fixed order; for example, if only delivery and drive-in are
        // valid, the result is [deliveryValue, driveInValue].
        if (containsValidPaymentOption(delivery)) add(deliveryValue)
        if (containsValidPaymentOption(clickAndCollect)) add(clickAndCollectValue)
        if (containsValidPaymentOption(clickAndCollectExternal)) add(clickAndCollectExternalValue)
        if (containsValidPaymentOption(driveIn)) add(driveInValue)
    }

    // Internal and external click & collect are merged into a single entry here
    private fun <T> mapAvailable(
        deliveryValue: T,
        clickAndCollectValue: T,
        driveInValue: T,
    ) = buildList {
        if (containsValidPaymentOption(delivery)) add(deliveryValue)
        if (containsValidPaymentOption(clickAndCollect) ||
            containsValidPaymentOption(clickAndCollectExternal)
        ) {
            add(clickAndCollectValue)
        }
        if (containsValidPaymentOption(driveIn)) add(driveInValue)
    }.take(DELIVERY_OPTIONS_LIMIT)

    /**
     * Returns at most three CollectionType values, in the order delivery, click and collect,
     * drive-in.
     */
    fun getAvailableServiceSelectionTypes() =
        mapAvailable(
            CollectionType.DELIVERY,
            CollectionType.CLICK_AND_COLLECT,
            CollectionType.DRIVE_IN
        )

    /**
     * Keeps internal and external pickup as separate labels, unlike the merged overload, so each
     * one can be checked on its own.
     */
    private fun getAvailableDistributionTypes() =
        mapAvailable("LIEFERUNG", "ABHOLUNG", "ABHOLUNG_EXTERN", "DRIVE_IN")

    /**
     * A null or unknown type returns false, because the list can hold only the four fixed labels.
     */
    fun isDistributionTypeAvailable(distributionType: String?) =
        getAvailableDistributionTypes().contains(distributionType)

    /**
     * Returns the mode's raw list, including containers with a null paymentOption; a null or
     * unknown type gives an empty list.
     */
    fun displayedPaymentOptions(distributionType: String?) =
        when (distributionType) {
            "LIEFERUNG" -> delivery
            "ABHOLUNG" -> clickAndCollect
            "ABHOLUNG_EXTERN" -> clickAndCollectExternal
            "DRIVE_IN" -> driveIn
            else -> emptyList()
        }

    /**
     * Example: if delivery is valid, clickAndCollect is empty and the external list is valid, the
     * result is ["Lieferung", "Click&Collect"].
     */
    fun getAvailablePageIds() = mapAvailable(
        "Lieferung",
        "Click&Collect",
        "Drive_In"
    )

    companion object {
        private const val DELIVERY_OPTIONS_LIMIT = 3
    }
}
