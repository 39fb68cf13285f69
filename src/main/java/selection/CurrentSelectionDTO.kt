package selection

import addressmodel.Address
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** A click & collect store the customer can pick up at (latitude/longitude: where it is). */
@Parcelize
data class PickupStore(
    val id: String, val name: String, val street: String?, val city: String?, val distance: Double?,
    val latitude: Double? = null, val longitude: Double? = null,
) : Parcelable

/** A delivery or pick-up window of a day; unavailable when full. */
@Parcelize
data class Timeslot(val id: String, val date: String, val from: String, val to: String, val available: Boolean, val fee: Double?) : Parcelable

/** A home delivery service (standard, express) with its fee. */
@Parcelize
data class DeliveryService(val id: String, val name: String, val fee: Double) : Parcelable

/**
 * The customer's service selection: the service (CLICK_AND_COLLECT or DELIVERY), its store or delivery service and
 * address (addressDisabled: outside the delivery area), and the time slot.
 */
@Parcelize
data class CurrentSelectionDTO(
    val serviceType: String?, val store: PickupStore?, val timeslot: Timeslot?,
    val deliveryService: DeliveryService? = null, val address: Address? = null, val addressDisabled: Boolean = false,
) : Parcelable
