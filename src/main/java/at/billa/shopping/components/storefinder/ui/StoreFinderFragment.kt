/*
 * Shows the stores fetched from StoreApi as map markers and a detail card for the tapped store.
 * Two inputs arrive in either order: the store list loaded in onViewCreated and the GoogleMap
 * given to onMapReady. Both call showMarkers, which does nothing until the map is set, so markers
 * are added once, whichever arrives last. markerStores links each marker back to its store for the
 * click listener. MapViewHelper follows the fragment lifecycle for the map view and is dropped
 * together with the view.
 */
package at.billa.shopping.components.storefinder.ui

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.doOnLayout
import androidx.lifecycle.lifecycleScope
import at.billa.service.R
import at.billa.shopping.BaseFragment
import at.billa.shopping.api.StoreApi
import at.billa.shopping.api.response.StoreVO
import at.billa.shopping.components.collectarealist.ui.CollectAreaListActivity
import at.billa.shopping.logger.Logger
import at.billa.shopping.components.storefinder.domain.Store
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.tbruyelle.rxpermissions2.RxPermissions
import kotlinx.coroutines.launch
import java.util.Date

/**
 * The stores as markers on a map over Austria; tapping a marker shows the store's card below the map, with its distance
 * from the device's position and the way to the click & collect pickup points.
 */
class StoreFinderFragment : BaseFragment(R.layout.shop_store_finder_fragment, 0), OnMapReadyCallback {

    companion object {
        fun newInstance() = StoreFinderFragment()
    }

    /**
     * Set by component.inject in onCreate.
     */
    lateinit var storeApi: StoreApi
    private lateinit var mapViewHelper: MapViewHelper
    private lateinit var detail: StoreDetailView
    /**
     * Null until onMapReady and again after onDestroyView.
     */
    private var map: GoogleMap? = null
    /**
     * Empty until the request finishes, and stays empty when it fails.
     */
    private var stores: List<Store> = emptyList()
    /** The shown stores by their marker's id. */
    private val markerStores = mutableMapOf<String, Store>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        component.inject(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        detail = view.findViewById(R.id.store_finder_detail)
        detail.setOnCloseButtonClickListener { detail.visibility = View.GONE }
        detail.setOnClickAndCollectButtonClickListener {
            startActivity(CollectAreaListActivity.createClickAndCollectIntent(requireContext()))
        }
        // The permission result is ignored here; deviceLocation checks the permission again on
        // each marker tap.
        disposables.add(RxPermissions(requireActivity()).request(Manifest.permission.ACCESS_FINE_LOCATION).subscribe({ }, Logger::e))
        mapViewHelper = MapViewHelper(view.findViewById<MapView>(R.id.store_finder_map))
        // savedInstanceState is null on first creation.
        mapViewHelper.restoreMapState(savedInstanceState)
        lifecycle.addObserver(mapViewHelper)
        viewLifecycleOwner.lifecycleScope.launch {
            // A failed request is logged and yields an empty list, so the map shows no markers
            // instead of an error.
            stores = runCatching { storeApi.getStores() }.onFailure { Logger.e(it) }.getOrDefault(emptyList()).map(::toStore)
            showMarkers()
        }
    }

    /** The view's map goes with the view: its helper stops observing, and the next view gets its own. */
    override fun onDestroyView() {
        lifecycle.removeObserver(mapViewHelper)
        mapViewHelper.onDestroy()
        // With the map cleared, showMarkers returns early until a new map arrives.
        map = null
        super.onDestroyView()
    }

    override fun onMapReady(googleMap: GoogleMap) {
        map = googleMap
        // Bounds need the map's size, so the camera moves once the map view is laid out.
        view?.findViewById<MapView>(R.id.store_finder_map)?.doOnLayout {
            googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(MapViewHelper.getDefaultBounds(), 0))
        }
        googleMap.setOnMarkerClickListener { marker ->
            markerStores[marker.id]?.let {
                val here = deviceLocation()
                val distance = FloatArray(1)
                here?.let { h -> Location.distanceBetween(h.latitude, h.longitude, it.latitude, it.longitude, distance) }
                // Without a position, distance stays 0 and its view is hidden; with one,
                // distanceBetween writes metres into distance[0].
                detail.showStore(it.copy(distance = distance[0].toDouble()), Date())
                detail.findViewById<View>(R.id.storeDistance).visibility = if (here != null) View.VISIBLE else View.GONE
                detail.visibility = View.VISIBLE
            }
            // Returning false keeps the map's default marker behaviour in addition to showing the
            // card.
            false
        }
        showMarkers()
    }

    private fun showMarkers() {
        // A local copy so the nullable field can be used as non-null below.
        val map = map ?: return
        stores.forEach { store ->
            map.addMarker(MarkerOptions().position(LatLng(store.latitude, store.longitude))
                .title("${store.zipCode} ${store.city}").snippet(store.street))?.let { markerStores[it.id] = store }
        }
    }

    /** The device's newest last-known position (if location may be read), else null. */
    private fun deviceLocation(): Location? {
        val context = context ?: return null
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) return null
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Among enabled providers, the fix with the latest time wins; no fixes gives null.
        return manager.getProviders(true).mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Guarded because this can run before onViewCreated has set the helper.
        if (::mapViewHelper.isInitialized) mapViewHelper.saveMapState(outState)
    }

    override fun onLowMemory() {
        super.onLowMemory()
        if (::mapViewHelper.isInitialized) mapViewHelper.onLowMemory()
    }

    private fun toStore(vo: StoreVO) = Store(
        vo.storeId ?: "", vo.city ?: "", vo.zip ?: "", vo.street ?: "", 0.0, vo.openingTimes,
        vo.lat ?: 0.0, vo.long ?: 0.0, vo.phoneNumber ?: "", vo.subBrand == "BILLA PLUS", vo.parking == true,
        vo.eFuel == true, vo.clickAndCollect == true, vo.meat == true, vo.fish == true, vo.restaurant == true
    )
}
