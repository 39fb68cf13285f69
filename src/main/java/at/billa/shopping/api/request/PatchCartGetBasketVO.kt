/*
 * Combines a cart patch with an evaluateBasket flag and a distributor and time slot, both
 * nullable.
 */
package at.billa.shopping.api.request

import at.billa.shopping.api.response.DistributorVO
import at.billa.shopping.api.response.TimeSlotVO

data class PatchCartGetBasketVO(
    val cart: PatchCartVO,
    val evaluateBasket: Boolean,
    val deliveryArea: DistributorVO?,
    val deliveryWindow: TimeSlotVO?
)
