package digital.riag.appsolution.models.response

/**
 * The address of PlasticCardInfoDTO; nothing reads its fields yet.
 */
class AddressDTO
