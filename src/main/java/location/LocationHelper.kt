/*
 * The listener only overwrites the cached fix, and lastLocation reads that cache before asking the
 * providers. Calls run in the order register, then bind or lastLocation, then release, and each of
 * them checks for fine-location permission.
 */
package location

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

/**
 * The device's location for a screen: while registered (and allowed), it follows the location updates; bind gives
 * the latest fix (null without permission or fix), release stops the updates.
 */
class LocationHelper(context: Context) {
    /**
     * The application context is held, so the helper does not keep a screen's context alive.
     */
    private val appContext = context.applicationContext
    private val manager = appContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    private var latest: Location? = null
    /**
     * Each update from any provider replaces latest, so the newest fix from whichever provider
     * wins.
     */
    private val listener = LocationListener { latest = it }

    fun hasPermission(): Boolean =
        ContextCompat.checkSelfPermission(appContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED

    /**
     * The lint check is suppressed because hasPermission is checked at runtime on the first line.
     */
    @SuppressLint("MissingPermission")
    fun register(fragment: Fragment) {
        if (!hasPermission()) return
        // Subscribes to every enabled provider with a zero minimum time and distance, so every
        // update is delivered, on the main thread.
        manager.getProviders(true).forEach { manager.requestLocationUpdates(it, 0L, 0f, listener, Looper.getMainLooper()) }
    }

    fun bind(fragment: Fragment): Location? = lastLocation()

    @SuppressLint("MissingPermission")
    fun lastLocation(): Location? {
        if (!hasPermission()) return null
        // Without a cached update, it takes the newest last-known fix across the enabled providers
        // by its time; it is null when no provider has one.
        return latest ?: manager.getProviders(true).mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }
    }

    fun release() {
        // Stops the updates; latest keeps its last value for later reads.
        manager.removeUpdates(listener)
    }
}
