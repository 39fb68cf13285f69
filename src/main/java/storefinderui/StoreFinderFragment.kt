/*
 * Loads all stores once per view through the app component's find API. It fills the list with them
 * and puts one marker per store on the map once both the stores and the map are there. A marker
 * tap or list tap goes to showStore, which fills the StoreDetailView's card from the store and the
 * temporary-closure rule. The MapViewHelper follows the fragment's lifecycle from onViewCreated
 * until onDestroyView and saves the map's state with the instance state.
 */
package storefinderui

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.Toast
import androidx.core.view.doOnLayout
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import at.billa.service.R
import at.billa.shopping.components.storefinder.ui.MapViewHelper
import at.billa.shopping.components.storefinder.ui.isStoreOpen
import at.billa.shopping.extensions.dialNumber
import at.billa.shopping.extensions.navigateTo
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import digital.riag.appsolution.storefinder.ui.StoreDetailView
import injection.AppComponent
import injection.AppComponentImpl
import java.time.format.DateTimeFormatter
import java.util.Date
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import network.StoreDTO

/**
 * The stores on a map over Austria, or as a list (menu "store list"); a tap on a marker or a list entry shows the
 * store's card: address, open now, opening times, phone, the way there, and a temporary closure with the way to the
 * nearest store open instead.
 */
class StoreFinderFragment : Fragment(R.layout.fragment_find_store_finder), OnMapReadyCallback {
    private lateinit var mapViewHelper: MapViewHelper
    /**
     * Null until onMapReady and again after onDestroyView; showMarkers draws nothing while it is
     * null.
     */
    private var map: GoogleMap? = null
    private var stores: List<StoreDTO> = emptyList()
    /**
     * Maps a marker id to its store; showMarkers fills it and the marker click listener reads it.
     */
    private val markerStores = mutableMapOf<String, StoreDTO>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setHasOptionsMenu(true)
        val detail = view.findViewById<StoreDetailView>(R.id.find_store_detail)
        detail.setOnCloseButtonClickListener { detail.visibility = View.GONE }
        // The list's adapter is built from stores in the same order, so a position indexes stores
        // directly.
        view.findViewById<ListView>(R.id.find_store_list).setOnItemClickListener { _, _, position, _ -> showStore(stores[position]) }
        mapViewHelper = MapViewHelper(view.findViewById(R.id.find_store_map))
        mapViewHelper.restoreMapState(savedInstanceState)
        lifecycle.addObserver(mapViewHelper)
        val api = (AppComponent.from(requireContext()) as AppComponentImpl).findApi
        viewLifecycleOwner.lifecycleScope.launch {
            stores = try {
                api.stores()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Toast.makeText(view.context, R.string.find_load_error, Toast.LENGTH_LONG).show()
                emptyList()
            }
            view.findViewById<ListView>(R.id.find_store_list).adapter = ArrayAdapter(view.context, android.R.layout.simple_list_item_1,
                stores.map { getString(R.string.find_store_title, it.zip, it.city) + ", " + it.street })
            // showMarkers runs here and in onMapReady, so markers appear whichever of loading and
            // the map comes last; the earlier call finds no map or no stores and adds nothing.
            showMarkers()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId != R.id.action_store_list) return super.onOptionsItemSelected(item)
        val list = requireView().findViewById<ListView>(R.id.find_store_list)
        list.isVisible = !list.isVisible
        return true
    }

    /** The view's map goes with the view: its helper stops observing, and the next view gets its own. */
    override fun onDestroyView() {
        lifecycle.removeObserver(mapViewHelper)
        mapViewHelper.onDestroy()
        map = null
        super.onDestroyView()
    }

    override fun onMapReady(googleMap: GoogleMap) {
        map = googleMap
        view?.findViewById<MapView>(R.id.find_store_map)?.doOnLayout {
            // newLatLngBounds needs the map view's size, so the camera moves only once the view
            // has been laid out.
            googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(MapViewHelper.getDefaultBounds(), 0))
        }
        googleMap.setOnMarkerClickListener { marker ->
            markerStores[marker.id]?.let(::showStore)
            // Returning false keeps the map's default marker handling after the card is shown.
            false
        }
        showMarkers()
    }

    private fun showMarkers() {
        val map = map ?: return
        stores.forEach { store ->
            map.addMarker(MarkerOptions().position(LatLng(store.lat, store.long)).title("${store.zip} ${store.city}")
                .snippet(store.street))?.let { markerStores[it.id] = store }
        }
    }

    private fun showStore(store: StoreDTO) {
        // A tap after the view is destroyed does nothing.
        val view = view ?: return
        val detail = view.findViewById<StoreDetailView>(R.id.find_store_detail)
        val closedUntil = detail.temporaryClosedStoreUseCase(store)
        view.findViewById<ListView>(R.id.find_store_list).visibility = View.GONE
        view.findViewById<View>(R.id.storeCloseButton).visibility = View.GONE
        with(detail.binding) {
            storeDetailCloseButton.visibility = View.VISIBLE
            storeDetailLogo.visibility = View.VISIBLE
            storeCity.text = getString(R.string.find_store_title, store.zip, store.city)
            storeStreet.text = store.street
            storeDistance.visibility = View.GONE
            // A store closed for a while shows as closed whatever its hours; a null result from
            // isStoreOpen also counts as closed.
            val open = closedUntil == null && isStoreOpen(store.toStore(), Date()) == true
            storeOpen.setText(if (open) R.string.store_open else R.string.store_closed)
            storeOpeningTimesTitle.visibility = View.VISIBLE
            detail.openingTimesAdapter.setItems(store.openingTimes.orEmpty())
            storePhone.text = store.phoneNumber
            storePhone.setOnClickListener { dialNumber(requireContext(), store.phoneNumber.orEmpty()) }
            storeNavigateButton.setOnClickListener { navigateTo(requireContext(), store.lat, store.long) }
            storeTemporaryClosed.isVisible = closedUntil != null
            storeTemporaryClosed.text = closedUntil?.let {
                // Day, month and year in digits, with a two-digit day and month.
                getString(R.string.find_store_closed_until, it.format(DateTimeFormatter.ofPattern("dd.MM.yyyy")))
            }
            // the nearest store that is not closed for a while takes the closed one's place
            val instead = stores.filter { it != store && detail.temporaryClosedStoreUseCase(it) == null }
                .minByOrNull { (it.lat - store.lat) * (it.lat - store.lat) + (it.long - store.long) * (it.long - store.long) }
            // The substitute is the closest other store not closed today, by squared differences
            // of latitude and longitude. From (48.2, 16.4), a store at (48.3, 16.4) scores 0.01
            // and beats one at (48.2, 16.6) with 0.04. The button shows only when the store is
            // closed and such a store exists; its click shows that store's card the same way.
            renovationBtn.isVisible = closedUntil != null && instead != null
            renovationBtn.setOnClickListener { instead?.let(::showStore) }
        }
        detail.visibility = View.VISIBLE
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The helper is set only in onViewCreated, and the state can be saved before that has run.
        if (::mapViewHelper.isInitialized) mapViewHelper.saveMapState(outState)
    }
}
