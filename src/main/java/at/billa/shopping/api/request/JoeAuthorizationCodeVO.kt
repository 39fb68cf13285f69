package at.billa.shopping.api.request

/** The code the loyalty club's login page handed over, to link the customer's account with the club. */
data class JoeAuthorizationCodeVO(
    val authorizationCode: String
)
