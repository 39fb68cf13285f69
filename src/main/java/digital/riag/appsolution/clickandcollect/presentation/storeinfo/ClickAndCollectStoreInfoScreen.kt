/*
 * Shows one click & collect store and, in a separate fragment, a map of a place. The Compose
 * screen takes the store and a UiState of pickup dates, a marked date and a charging warning, and
 * reports every tap through callbacks. LocationMapFragment reads coordinates from its arguments,
 * places a marker there and centres the camera on it. Its MapView only works because the fragment
 * forwards its lifecycle calls to it, from onCreateView until onDestroyView.
 */
package digital.riag.appsolution.clickandcollect.presentation.storeinfo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.fragment.app.Fragment
import at.billa.service.R
import clickandcollect.ClickAndCollectViewModel.UiState
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import selection.PickupStore

/** The argument keys of the location map and of the terms page. */
const val LATITUDE_KEY = "LATITUDE_KEY"
const val LONGITUDE_KEY = "LONGITUDE_KEY"
const val TERMS_AND_CONDITION_URL = "TERMS_AND_CONDITION_URL"

/**
 * A click & collect store: its address, the days to pick up on (the chosen one marked), the charging stations on the
 * map (with their warning) and the click & collect terms.
 */
@Composable
fun ClickAndCollectStoreInfoScreen(
    uiState: UiState,
    store: PickupStore,
    onLocateCharging: (Double, Double) -> Unit,
    onTermsAndConditionsClicked: (String, String) -> Unit,
    onNavigate: () -> Unit,
    onDateClick: (String) -> Unit,
) {
    Column(Modifier.fillMaxWidth().padding(16.dp)) {
        Text(store.name, style = MaterialTheme.typography.h6)
        // Only the non-null parts are joined; with a null street the line is just the city.
        Text(listOfNotNull(store.street, store.city).joinToString(", "))
        Text(stringResource(R.string.newapp_store_pickup_day))
        // The date equal to uiState.deliveryDate is drawn as a filled button, every other one
        // outlined; both kinds report their date the same way.
        uiState.dates.forEach { date ->
            if (date == uiState.deliveryDate) Button(onClick = { onDateClick(date) }) { Text(date) }
            else OutlinedButton(onClick = { onDateClick(date) }) { Text(date) }
        }
        uiState.chargingWarning?.let { Text(it, color = MaterialTheme.colors.error) }
        // The charging button appears only when both coordinates exist, and the check lets the
        // non-null values be passed on.
        if (store.latitude != null && store.longitude != null) {
            TextButton(onClick = { onLocateCharging(store.latitude, store.longitude) }) { Text(stringResource(R.string.newapp_store_charging)) }
        }
        // The visible terms text is passed along with the URL so the opened page can show it as
        // its title.
        val terms = stringResource(R.string.newapp_store_terms)
        val url = stringResource(R.string.newapp_api_base_url) + "api/v1/terms/clickandcollect"
        Text(terms, Modifier.clickable { onTermsAndConditionsClicked(terms, url) }, color = MaterialTheme.colors.primary)
        TextButton(onClick = onNavigate) { Text(stringResource(R.string.newapp_back)) }
    }
}

/** The map of a place (arguments LATITUDE_KEY, LONGITUDE_KEY) with its marker. */
class LocationMapFragment : Fragment() {
    /**
     * Held from onCreateView until onDestroyView so the lifecycle callbacks can reach the same
     * MapView.
     */
    private var mapView: MapView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        MapView(requireContext()).also { view ->
            mapView = view
            // A MapView must get onCreate before use; no saved state is passed to it.
            view.onCreate(null)
            // A missing argument reads as 0.0, so the marker would sit at latitude 0, longitude 0.
            val place = LatLng(requireArguments().getDouble(LATITUDE_KEY), requireArguments().getDouble(LONGITUDE_KEY))
            // The map arrives asynchronously; the marker and the camera at zoom 15 are set once it
            // is ready.
            view.getMapAsync { map ->
                map.addMarker(MarkerOptions().position(place))
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(place, 15f))
            }
        }

    /**
     * MapView only draws and updates after onResume, so this is forwarded after the fragment
     * resumes.
     */
    override fun onResume() {
        super.onResume()
        mapView?.onResume()
    }

    /**
     * Paused before the fragment's own pause, the reverse of resume.
     */
    override fun onPause() {
        mapView?.onPause()
        super.onPause()
    }

    /**
     * Destroyed and released with the view, so a later onResume on a recreated view cannot reach
     * the old map.
     */
    override fun onDestroyView() {
        mapView?.onDestroy()
        mapView = null
        super.onDestroyView()
    }
}
