package iu

import timber.log.Timber

/** Reports an error that the app handles (logged). */
object ErrorReporter {
    fun reportError(error: Throwable) = Timber.e(error)
}
