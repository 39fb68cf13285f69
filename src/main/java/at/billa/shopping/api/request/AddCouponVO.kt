/*
 * Request body for adding a coupon code to a cart, with an optional delivery area and time window.
 */
package at.billa.shopping.api.request

import at.billa.shopping.api.response.AddressVO
import at.billa.shopping.api.response.TimeSlotVO

data class AddCouponVO(
    val cartId: String,
    val code: String,
    val deliveryArea: AddressVO?,
    val deliveryWindow: TimeSlotVO?
)
