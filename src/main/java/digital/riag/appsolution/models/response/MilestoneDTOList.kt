/*
 * Achieved points with the milestone list, read through a generated Moshi adapter.
 */
package digital.riag.appsolution.models.response

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MilestoneDTOList(val achievedPoints: Double, val milestones: List<MilestoneDTO>)
