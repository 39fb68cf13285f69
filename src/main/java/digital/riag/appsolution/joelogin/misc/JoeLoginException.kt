/*
 * Sealed set of login failures: either a network error wrapping an ApiException, or the single
 * WrongBodyError object.
 */
package digital.riag.appsolution.joelogin.misc

import network.ApiException

internal sealed class JoeLoginException : Exception() {

    data class NetworkException(override val cause: ApiException) : JoeLoginException()

    data object WrongBodyError : JoeLoginException()
}
