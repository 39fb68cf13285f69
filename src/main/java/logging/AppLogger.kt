package logging

import timber.log.Timber

/** Logs a caught failure with what was being done. */
object AppLogger {
    fun logError(e: Throwable, message: String) = Timber.e(e, message)
}
