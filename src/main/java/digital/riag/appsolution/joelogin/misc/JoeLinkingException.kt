/*
 * Sealed set of account-linking failures: either a wrapped ApiException, or an already-linked case
 * that carries a title and a description.
 */
package digital.riag.appsolution.joelogin.misc

import network.ApiException

internal sealed class JoeLinkingException : Exception() {

    data class GeneralException(override val cause: ApiException) : JoeLinkingException()
    data class AlreadyLinkedException(val title: String, val description: String) : JoeLinkingException()
}
