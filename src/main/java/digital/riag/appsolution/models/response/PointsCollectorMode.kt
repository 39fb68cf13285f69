package digital.riag.appsolution.models.response

/**
 * The mode of a points collector; its values are not named anywhere in the code yet.
 */
enum class PointsCollectorMode
