/*
 * Tests the store finder on a fixed 400x900 dp screen, with location permissions granted and a
 * device location in central Vienna set before each test. Each test opens the screen through the
 * "inapp/stores" route and waits until the list yields 12 texts and the second no longer contains
 * a dash, meaning the distance has been filled in. The tests then drive live search, the filter
 * popup menu, the details screen, the map shadow from PlayServicesMapsShadows and the location-off
 * case. List contents are read back as a flat list of texts.
 */
package at.billa.service.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import at.billa.service.AppTestSupport;
import at.billa.service.PlayServicesMapsShadows;
import at.billa.service.R;

import com.google.android.gms.maps.model.MarkerOptions;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h900dp")
public class StoresFinderTest {

    /**
     * Kept so a test can switch location providers off through its shadow after the screen is
     * open.
     */
    private LocationManager locations;

    @Before
    public void setUp() {
        Context app = RuntimeEnvironment.getApplication();
        // Granting on the application shadow lets the activity's permission checks pass without
        // any dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // This fix is the point distances are measured from: the nearest store, Singerstraße 6,
        // comes out at 0.18 km.
        AppTestSupport.deviceLocation(48.2085, 16.3721);
    }

    private static List<String> rows(Activity stores) {
        // The texts of all rows are flattened into one list: in these tests index 0 is the nearest
        // store's address and index 1 its distance.
        return AppTestSupport.visibleTexts(stores.findViewById(R.id.stores_list));
    }

    /** Stores from the app API, nearest first with km from the fix; live search; parking filter from the menu. */
    @Test
    public void storeFinderListsNearestStoresSearchesAndFilters() throws Exception {
        Activity stores = AppTestSupport.open("inapp/stores");
        // The up to 10 s wait covers loading the stores and computing distances from the fix.
        AppTestSupport.idleUntil(() -> rows(stores).size() == 12 && !rows(stores).get(1).contains("-"), 10000);
        assertEquals("Singerstraße 6, 1010 Wien", rows(stores).get(0));
        assertEquals("0.18 km", rows(stores).get(1));
        assertTrue(rows(stores).toString(), rows(stores).get(10).startsWith("Annenstraße 20, 8020 Graz"));

        stores.findViewById(R.id.search_button).performClick();
        ((SearchView) stores.findViewById(R.id.search_view)).setQuery("1020", false);
        // Only the store in 1020 matches, giving two texts: its address and its distance.
        AppTestSupport.idleUntil(() -> rows(stores).size() == 2, 3000);
        assertEquals("Praterstraße 30, 1020 Wien", rows(stores).get(0));
        ((SearchView) stores.findViewById(R.id.search_view)).setQuery("", false);

        // Popup position 0 shows the filter panel checked next.
        chooseMenu(stores, 0);
        assertEquals(View.VISIBLE, stores.findViewById(R.id.fl_filter).getVisibility());
        stores.findViewById(R.id.sw_filter_parking).performClick();
        // With the parking switch on, 8 texts remain, and none belongs to the Mariahilfer store.
        AppTestSupport.idleUntil(() -> rows(stores).size() == 8, 3000);
        assertTrue(rows(stores).toString(), !rows(stores).toString().contains("Mariahilfer"));
    }

    /** A store row opens its details: address, opening hours, facility icons, dial and route to Google Maps. */
    @Test
    public void storeDetailsShowHoursAndDialAndRoute() throws Exception {
        Activity stores = AppTestSupport.open("inapp/stores");
        AppTestSupport.idleUntil(() -> rows(stores).size() == 12 && !rows(stores).get(1).contains("-"), 10000);
        RecyclerView list = stores.findViewById(R.id.stores_list);
        // The second laid-out row is Praterstraße; clicking its street text opens that store's
        // details.
        list.getChildAt(1).findViewById(R.id.storefinder_street_tv).performClick();
        AppTestSupport.idleUntil(() -> stores.findViewById(R.id.store_details_text_street) != null, 3000);
        assertEquals("Praterstraße 30", text(stores, R.id.store_details_text_street));
        // Opening hours come as one text, one line per day range.
        assertEquals("Mo-Fr 07:15-19:30\nSa 07:15-18:00", text(stores, R.id.store_details_worktime_times));
        assertEquals("01 511030", text(stores, R.id.details_store_phone_button_num));
        // Facility icons are checked by content description, since an icon has no text to compare.
        assertEquals(stores.getString(R.string.details_parking), stores.findViewById(R.id.details_store_parking).getContentDescription());
        assertEquals(stores.getString(R.string.details_electrostation), stores.findViewById(R.id.details_store_electro).getContentDescription());

        stores.findViewById(R.id.details_store_phone_button).performClick();
        Intent dial = shadowOf(stores).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The phone number goes into the tel: URI unchanged, space included.
        assertEquals("tel:01 511030", dial.getData().toString());
        stores.findViewById(R.id.details_store_route_button).performClick();
        Intent route = shadowOf(stores).getNextStartedActivity();
        // The pattern accepts coordinates starting 48.214 or 48.215 and 16.384 or 16.385,
        // tolerating rounding of the store position.
        assertTrue(route.getData().toString(), route.getData().toString().matches("http://maps.google.com/maps\\?daddr=48.21[45]\\d*,16.38[45]\\d*"));
        // The route intent names the Maps app's package explicitly.
        assertEquals("com.google.android.apps.maps", route.getComponent().getPackageName());
    }

    /** The map tab: a marker per store in view at the fix; panned to Graz, a marker's info window opens its details. */
    @Test
    public void mapShowsStoresInViewAndInfoWindowOpensDetails() throws Exception {
        Activity stores = AppTestSupport.open("inapp/stores");
        AppTestSupport.idleUntil(() -> rows(stores).size() == 12 && !rows(stores).get(1).contains("-"), 10000);
        // The second tab switches from the list to the map.
        stores.findViewById(R.id.second_tab_wrapper).performClick();
        PlayServicesMapsShadows.HostMap map = PlayServicesMapsShadows.map(stores.findViewById(R.id.google_maps_view));
        // At the Vienna fix only two stores fall inside the visible map area.
        AppTestSupport.idleUntil(() -> map.markers().size() == 2, 5000);
        MarkerOptions singer = map.markers().get(0);
        // A marker's title is postal code and city, and its snippet is the street.
        assertEquals("1010 Wien Singerstraße 6", singer.getTitle() + " " + singer.getSnippet());
        assertEquals(48.2073, singer.getPosition().latitude, 1e-4);
        assertEquals(16.3737, singer.getPosition().longitude, 1e-4);
        assertEquals("Praterstraße 30", map.markers().get(1).getSnippet());

        // Panning to Graz must reload the markers for the new view, leaving only Annenstraße 20.
        map.panTo(47.07, 15.43);
        AppTestSupport.idleUntil(() -> map.markers().size() == 1 && map.markers().get(0).getSnippet().equals("Annenstraße 20"), 3000);
        map.tapMarker("Annenstraße 20");
        // The info window shows the title, then the snippet.
        assertEquals("[8020 Graz, Annenstraße 20]", AppTestSupport.visibleTexts(map.infoWindow()).toString());
        map.tapInfoWindow();
        AppTestSupport.idleUntil(() -> stores.findViewById(R.id.store_details_text_street) != null, 3000);
        assertEquals("Annenstraße 20", text(stores, R.id.store_details_text_street));
    }

    private static String text(Activity activity, int id) {
        // Throws ClassCastException if the id belongs to a view that is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** "Update location" with location off only tells the user so. */
    @Test
    public void updateLocationWithLocationOffShowsToast() throws Exception {
        Activity stores = AppTestSupport.open("inapp/stores");
        // Both providers are switched off so no location source is left.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        // Popup position 1 is the update-location item.
        chooseMenu(stores, 1);
        // With no provider, the only visible result is the "GPS off" toast.
        assertEquals(stores.getString(R.string.toast_gps_off), ShadowToast.getTextOfLatestToast());
    }

    private static void chooseMenu(Activity stores, int position) {
        stores.findViewById(R.id.menu_button).performClick();
        // Idling the main looper lets the click show the popup before it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The popup content is either the ListView itself or a group whose first child is the
        // ListView.
        ListView list = content instanceof ListView ? (ListView) content : (ListView) ((android.view.ViewGroup) content).getChildAt(0);
        // The position doubles as the item id; the second idle lets the item handler run before
        // the caller asserts.
        list.performItemClick(list.getChildAt(position), position, position);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
