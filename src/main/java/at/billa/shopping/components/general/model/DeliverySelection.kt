package at.billa.shopping.components.general.model

import at.billa.shopping.api.response.DistributorVO
import at.billa.shopping.api.response.TimeSlotVO

/** The delivery (or pickup) window the customer picked and the server confirmed, with its distributor. */
data class DeliverySelection(val timeSlot: TimeSlotVO, val distributor: DistributorVO?)
