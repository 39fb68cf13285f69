package at.billa.shopping.api.request

import at.billa.shopping.api.response.DistributorVO

/**
 * Contains list of article ids and the {[DistributorVO]}.
 */
data class TimeSlotDataVO(val articleIds: List<String>?, val distributor: DistributorVO?)
