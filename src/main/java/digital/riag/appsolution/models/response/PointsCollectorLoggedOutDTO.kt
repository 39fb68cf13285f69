/*
 * Holds the headline, description and optional link of an item tagged POINTS_COLLECTOR_LOGGED_OUT;
 * the class is marked deprecated.
 */
package digital.riag.appsolution.models.response

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Deprecated("")
data class PointsCollectorLoggedOutDTO(
    val headline: String,
    val description: String,
    val link: LinkDTO?,
) : ContentPageItemDTO(ContentItemTypes.POINTS_COLLECTOR_LOGGED_OUT)
