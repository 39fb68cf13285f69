/*
 * Bundles delivery area, time slot and order, each nullable, with three required boolean flags
 * into one value.
 */
package at.billa.shopping.api.request

import at.billa.shopping.api.response.DistributorVO
import at.billa.shopping.api.response.OrderVO
import at.billa.shopping.api.response.TimeSlotVO

data class SaveOrderVO(val deliveryArea: DistributorVO?, val deliveryWindow: TimeSlotVO?, val order: OrderVO?, val book: Boolean, val paketCall: Boolean, val usingAlternativeBillingAddress: Boolean)
