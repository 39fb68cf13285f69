/*
 * Reports whether the active network can be used, as one of two int codes that callers compare
 * against CONNECTED.
 */
package at.billa.shopping.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

object NetworkUtils {

    const val CONNECTED = 0
    const val OFFLINE = 3

    /** CONNECTED when the device has a network (with wifiOnly: a Wi-Fi network), else OFFLINE. */
    @JvmStatic
    fun getConnectionState(context: Context, wifiOnly: Boolean): Int {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // No active network, or no capabilities for it, yields OFFLINE.
        val caps = cm.getNetworkCapabilities(cm.activeNetwork) ?: return OFFLINE
        // With wifiOnly, only the transport decides, so a Wi-Fi network without internet
        // capability still counts as CONNECTED.
        val ok = if (wifiOnly) caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
        else caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        return if (ok) CONNECTED else OFFLINE
    }
}
