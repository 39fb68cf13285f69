/*
 * Domain model for the Joe authentication result; the customer may be null.
 */
package at.billa.shopping.components.joe.login.models

import at.billa.shopping.api.response.CustomerVO

data class AuthenticateWithJoe(val customer: CustomerVO?)
