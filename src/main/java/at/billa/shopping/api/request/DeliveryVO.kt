/*
 * Pairs a distributor with a time slot, and either one may be null.
 */
package at.billa.shopping.api.request

import at.billa.shopping.api.response.DistributorVO
import at.billa.shopping.api.response.TimeSlotVO

data class DeliveryVO (
    val deliveryArea: DistributorVO?,
    val deliveryWindow: TimeSlotVO?
)
