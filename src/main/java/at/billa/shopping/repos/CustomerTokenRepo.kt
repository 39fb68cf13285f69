package at.billa.shopping.repos

import at.billa.shopping.controller.TokenController
import javax.inject.Inject
import javax.inject.Singleton

/** The logged-in customer's id and access token (the app's cached login), null when logged out. */
@Singleton
class CustomerTokenRepo @Inject constructor(private val tokenController: TokenController) {

    fun getCustomerId(): String? = tokenController.currentToken()?.customerId?.toString()

    fun getCustomerToken(): String? = tokenController.currentToken()?.accessToken
}
