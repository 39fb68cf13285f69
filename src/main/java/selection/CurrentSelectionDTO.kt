package selection

/** A click & collect store the customer can pick up at. */
data class PickupStore(val id: String, val name: String, val street: String?, val city: String?, val distance: Double?)

/** A delivery or pick-up window of a day; unavailable when full. */
data class Timeslot(val id: String, val date: String, val from: String, val to: String, val available: Boolean, val fee: Double?)

/** The customer's service selection: the service (CLICK_AND_COLLECT), its store and time slot. */
data class CurrentSelectionDTO(val serviceType: String?, val store: PickupStore?, val timeslot: Timeslot?)
