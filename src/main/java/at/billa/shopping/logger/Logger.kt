package at.billa.shopping.logger

import android.util.Log

/** The shop's log: messages and errors go to logcat under one tag. */
object Logger {

    private const val TAG = "BillaShop"

    @JvmStatic
    fun log(message: String) {
        Log.d(TAG, message)
    }

    @JvmStatic
    @JvmOverloads
    fun logError(throwable: Throwable, message: String? = null) {
        Log.e(TAG, message ?: throwable.message ?: throwable.javaClass.name, throwable)
    }

    @JvmStatic
    fun e(throwable: Throwable) = logError(throwable)

    @JvmStatic
    fun error(throwable: Throwable, message: String) = logError(throwable, message)
}
