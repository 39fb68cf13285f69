/*
 * Robolectric tests for the store finder map. Each test waits until the map from
 * PlayServicesMapsShadows holds all six markers from the server, then taps one marker by title and
 * checks the store card that opens. In the second test, fine location is granted and a device
 * position is set before the activity starts, so the card shows a distance. It then follows the
 * card's click-and-collect button.
 */
package at.billa.service.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;

import at.billa.service.AppTestSupport;
import at.billa.service.PlayServicesMapsShadows;
import at.billa.service.R;
import at.billa.shopping.components.collectarealist.ui.CollectAreaListActivity;
import at.billa.shopping.components.storefinder.ui.StoreFinderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The store finder (shop): the stand-in server's stores as markers, a tapped one's card. */
@RunWith(RobolectricTestRunner.class)
public class ShopStoreFinderTest {

    @Test
    public void storesShowAsMarkersAndATappedOneShowsItsCard() throws Exception {
        AppTestSupport.server();
        // visible() attaches the window, which the map view needs before it creates its map.
        StoreFinderActivity activity = Robolectric.buildActivity(StoreFinderActivity.class,
                StoreFinderActivity.Companion.createIntent(RuntimeEnvironment.getApplication())).setup().visible().get();
        View mapView = activity.findViewById(R.id.store_finder_map);
        // map(mapView) stays null until the map is ready, so it is checked before the markers are
        // counted.
        AppTestSupport.idleUntil(() -> PlayServicesMapsShadows.map(mapView) != null
                && PlayServicesMapsShadows.map(mapView).markers().size() == 6, 10000);
        assertEquals("1010 Wien", PlayServicesMapsShadows.map(mapView).markers().get(0).getTitle());
        View detail = activity.findViewById(R.id.store_finder_detail);
        // The card is hidden until a marker is tapped.
        assertEquals(View.GONE, detail.getVisibility());
        PlayServicesMapsShadows.map(mapView).tapMarker("Annenstraße 20");
        assertEquals(View.VISIBLE, detail.getVisibility());
        // The card lists the tapped store's address and phone number.
        assertTrue(AppTestSupport.visibleTexts(detail).contains("Annenstraße 20"));
        assertTrue(AppTestSupport.visibleTexts(detail).contains("0316 561010"));
    }

    @Test
    public void storeCardShowsTheDistanceFromTheDeviceAndLeadsToClickAndCollect() throws Exception {
        AppTestSupport.server();
        // The permission must be granted before the activity starts so that it reads the device
        // location.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        AppTestSupport.deviceLocation(48.2085, 16.3721);
        StoreFinderActivity activity = Robolectric.buildActivity(StoreFinderActivity.class,
                StoreFinderActivity.Companion.createIntent(RuntimeEnvironment.getApplication())).setup().visible().get();
        View mapView = activity.findViewById(R.id.store_finder_map);
        AppTestSupport.idleUntil(() -> PlayServicesMapsShadows.map(mapView) != null
                && PlayServicesMapsShadows.map(mapView).markers().size() == 6, 10000);
        PlayServicesMapsShadows.map(mapView).tapMarker("Praterstraße 30");
        View detail = activity.findViewById(R.id.store_finder_detail);
        // The German decimal comma shows the formatted distance from the set position to the
        // tapped store.
        assertTrue(AppTestSupport.visibleTexts(detail).contains("1,2 km"));
        activity.findViewById(R.id.storeClickAndCollectButton).performClick();
        // The button starts the click-and-collect area list.
        assertEquals(CollectAreaListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
