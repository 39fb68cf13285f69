/*
 * Result of a time slot check: state, optional replacement slot, articles and distributor.
 */
package at.billa.shopping.api.response

data class TimeSlotValidVO(
    val state: String = "",
    val replacementTimeSlot: TimeSlotVO? = null,
    val items: List<StateTimeSlotArticleVO>? = null,
    val distributor: DistributorVO? = null
)
