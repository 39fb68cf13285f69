package digital.riag.appsolution.models.response

/**
 * The state of the plastic loyalty card; its values are not named anywhere in the code yet.
 */
enum class PlasticCardState
