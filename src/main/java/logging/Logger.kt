/*
 * Forwards errors, warnings and info messages to Timber's planted trees.
 */
package logging

import timber.log.Timber

/** The newest generation's log. */
object Logger {
    fun error(e: Throwable) = Timber.e(e)

    fun warn(e: Throwable) = Timber.w(e)

    fun info(message: String) = Timber.i(message)
}
