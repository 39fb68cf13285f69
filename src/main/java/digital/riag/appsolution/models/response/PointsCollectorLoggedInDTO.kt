/*
 * Describes a content page item tagged POINTS_COLLECTOR_LOGGED_IN. Its texts, mode and points are
 * required, its other fields may be null, and Moshi reads it through an adapter.
 */
package digital.riag.appsolution.models.response

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PointsCollectorLoggedInDTO(
    val headline: String,
    val description: String,
    val pointsLabel: String,
    val mode: PointsCollectorMode,
    val points: Int,
    val secondaryPoints: Int?,
    val limit: Int?,
    val pointIcon: ImageDTO?,
    val limitReachedIcon: ImageDTO?,
    val link: LinkDTO?,
) : ContentPageItemDTO(ContentItemTypes.POINTS_COLLECTOR_LOGGED_IN)
