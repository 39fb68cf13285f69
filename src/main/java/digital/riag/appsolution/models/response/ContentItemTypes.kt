package digital.riag.appsolution.models.response

/**
 * The type discriminator of a content page item.
 */
enum class ContentItemTypes {
    POINTS_COLLECTOR_LOGGED_IN,
    POINTS_COLLECTOR_LOGGED_OUT,
}
