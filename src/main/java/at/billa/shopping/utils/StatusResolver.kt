package at.billa.shopping.utils

import android.content.Context

/** The status view's state for a failed call: 3 offline, 2 login needed (loginRequired and no token), else 1 server error. */
object StatusResolver {

    @JvmStatic
    fun resolve(context: Context, loginRequired: Boolean, token: Any?): Int = when {
        NetworkUtils.getConnectionState(context, false) != NetworkUtils.CONNECTED -> 3
        loginRequired && token == null -> 2
        else -> 1
    }
}
