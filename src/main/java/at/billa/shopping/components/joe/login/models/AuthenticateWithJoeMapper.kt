/*
 * Maps the authentication response to its domain model, passing the customer reference through as
 * is.
 */
package at.billa.shopping.components.joe.login.models

import at.billa.shopping.data.mappers.BaseMapper
import at.billa.shopping.logger.Logger

class AuthenticateWithJoeMapper : BaseMapper<AuthenticateWithJoeVO, AuthenticateWithJoe>() {
    override fun mapFrom(from: AuthenticateWithJoeVO) =
        AuthenticateWithJoe(from.customer).also {
            // A null customer is still mapped into the result; it is only logged as an error, not
            // rejected.
            if (from.customer == null) {
                Logger.e(Throwable("CustomerVO is null in AuthenticateWithJoe Response! App will continue in invalid state!"))
            }
        }
}
