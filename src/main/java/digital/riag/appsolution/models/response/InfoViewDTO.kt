package digital.riag.appsolution.models.response

/**
 * The info view of PlasticCardInfoDTO; nothing reads its fields yet.
 */
class InfoViewDTO
