package digital.riag.appsolution.models.response

import com.squareup.moshi.o_2

/**
 * headline, description, pointsLabel, mode and points are required. The other five fields are
 * nullable and have no defaults.
 */
@o_2(generateAdapter = true)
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
