package network

/**
 * A failed call to the app's API.
 */
open class ApiException(message: String? = null, cause: Throwable? = null) : Exception(message, cause)
