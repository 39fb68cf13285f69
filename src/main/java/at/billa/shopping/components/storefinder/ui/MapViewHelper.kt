/*
 * Forwards lifecycle events from a host to a Google Maps MapView and keeps the map's saved state
 * in a nested bundle. The host registers this helper as a lifecycle observer and must implement
 * OnMapReadyCallback. It also calls restoreMapState, saveMapState and onLowMemory itself.
 */
package at.billa.shopping.components.storefinder.ui

import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds

 class MapViewHelper(
        private val mapView: MapView
) : LifecycleObserver {

    private val mapViewBundleKey = "GOOGLE_MAP_VIEW_BUNDLE"

    /**
     * This needs to be called by a map fragment/activity to release resources as defined by the
     * mapView class while the app is in a memory critical situation.
     */
    fun onLowMemory() {
        mapView.onLowMemory()
    }

    fun restoreMapState(savedInstanceState: Bundle?) {
        // This is the MapView's onCreate. A null bundle or a missing key gives the map no prior
        // state.
        mapView.onCreate(savedInstanceState?.getBundle(mapViewBundleKey))
    }

    fun saveMapState(savedInstanceState: Bundle) {
        // The map writes into its own bundle under mapViewBundleKey, which keeps its keys apart
        // from the host's.
        val mapViewSaveState = Bundle()
        mapView.onSaveInstanceState(mapViewSaveState)
        savedInstanceState.putBundle(mapViewBundleKey, mapViewSaveState)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate(lifecycleOwner: LifecycleOwner) {
        // The owner is cast here, so an owner that does not implement OnMapReadyCallback throws
        // ClassCastException.
        mapView.getMapAsync(lifecycleOwner as OnMapReadyCallback)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        mapView.onDestroy()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        mapView.onPause()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        mapView.onResume()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        mapView.onStart()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        mapView.onStop()
    }


    companion object {
        /**
         * The builder grows a box around both points, covering latitude 46.43 to 49.04 and
         * longitude 9.48 to 16.98. One instance is built and shared.
         */
        private val bounds: LatLngBounds = LatLngBounds.builder()
                .include(LatLng(49.03907420510000,16.97966678230000))
                .include(LatLng(46.43181732850000, 9.47996951665000))
                .build()

        fun getDefaultBounds(): LatLngBounds {
            return bounds
        }


    }

}
