/*
 * Returns true only when fine location permission is granted, the client is present and connected,
 * and the GPS or network provider is on. onGpsOff runs only when both providers are off.
 */
package at.billa.shopping.components.general.helper

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import androidx.core.content.ContextCompat
import com.google.android.gms.common.api.GoogleApiClient

/** The device's location may be read: permission granted, client connected and location switched on (else onGpsOff). */
object LocationPermissionHelper {

    @JvmStatic
    fun ensureLocationPermission(activity: Activity, apiClient: GoogleApiClient?, onGpsOff: () -> Unit): Boolean {
        // A null client counts as not connected; this returns false without calling onGpsOff and
        // without requesting the permission.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
            || apiClient?.isConnected != true) return false
        val locationManager = activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            onGpsOff()
            return false
        }
        return true
    }
}
