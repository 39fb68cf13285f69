/*
 * Response data read by AuthenticateWithJoeMapper; its customer field may be null.
 */
package at.billa.shopping.components.joe.login.models

import at.billa.shopping.api.response.CustomerVO

data class AuthenticateWithJoeVO(val customer: CustomerVO?)
