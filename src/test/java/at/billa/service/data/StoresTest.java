/*
 * Drives the store finder under Robolectric against the local test server. Every openStores call
 * launches a new splash activity with the inapp/stores route, follows it to the screen it starts,
 * and waits until the list has six rows. Because each call is a separate start, the 12-hour test
 * can open the finder repeatedly and only move the timestamp in between. The filter and distance
 * checks read the adapter count and the texts the rows show, and the bounds come straight from
 * StoreHelper.
 */
package at.billa.service.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import at.billa.service.AppTestSupport;
import at.billa.service.R;
import at.billa.service.activity.MainActivity;
import at.billa.service.activity.SplashActivity;
import at.billa.service.importer.store.StoreHelper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Store import (StoreGetterTask, StoresTask), StoreHelper queries and the location fix (LocationTask). */
@RunWith(RobolectricTestRunner.class)
public class StoresTest {

    /**
     * The server is started once for the class, before any screen fetches stores.
     */
    @BeforeClass
    public static void servers() {
        AppTestSupport.server();
    }

    /**
     * Six is the number of stores the list shows unfiltered. Waiting for that count means the
     * import and the list's first bind are finished, so every test starts from the full list.
     */
    private static Activity openStores() throws Exception {
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class).putExtra("route", "inapp/stores");
        Activity stores = AppTestSupport.followStartedActivity(Robolectric.buildActivity(SplashActivity.class, launch).setup().get());
        AppTestSupport.idleUntil(() -> list(stores).getAdapter() != null && list(stores).getAdapter().getItemCount() == 6, 10000);
        return stores;
    }

    /**
     * The view is looked up on every call, so the polling lambdas see the adapter once it is set.
     */
    private static RecyclerView list(Activity stores) {
        return stores.findViewById(R.id.stores_list);
    }

    /** Near Praterstraße: the list is sorted by distance, and the home screen's store-finder tile shows the nearest one. */
    @Test
    public void storeFinderImportsStoresAndMeasuresFromTheDeviceLocation() throws Exception {
        // The location is set before the finder opens, so the distance measurement uses it.
        AppTestSupport.deviceLocation(48.2140, 16.3845);
        Activity stores = openStores();
        // The wait is for the formatted distance itself, not just for the six rows, so the checks
        // below run only after the location has been applied.
        AppTestSupport.idleUntil(() -> AppTestSupport.visibleTexts(list(stores)).contains("0.12 km"), 5000);
        List<String> texts = AppTestSupport.visibleTexts(list(stores));
        // The texts are read in layout order: the first row's address, then its distance, then the
        // next row's address. So index 1 is the nearest store's distance. The whole list is the
        // failure message, which shows every text when the order is wrong.
        assertEquals(texts.toString(), "Praterstraße 30, 1020 Wien", texts.get(0));
        assertEquals("0.12 km", texts.get(1));
        assertEquals("Singerstraße 6, 1010 Wien", texts.get(2));

        // The home tile shows the same nearest distance in whole metres. For example, 117 m rounds
        // to the 0.12 km in the list.
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTestSupport.idleUntil(() -> AppTestSupport.visibleTexts(home.getWindow().getDecorView()).contains("117m"), 10000);
    }

    /** Parking means at least one spot, e-charger at least one free or paid charger; both together narrow further. */
    @Test
    public void filtersNarrowTheStoresAndBoundsSpanThem() throws Exception {
        // Each switch change filters the list again, so every count is awaited before the next
        // change. The counts go 6 → 4 → 3 → 4: parking alone keeps four stores, both filters keep
        // three, and the e-charger filter alone keeps four.
        Activity stores = openStores();
        ((SwitchCompat) stores.findViewById(R.id.sw_filter_parking)).setChecked(true);
        AppTestSupport.idleUntil(() -> list(stores).getAdapter().getItemCount() == 4, 5000);
        ((SwitchCompat) stores.findViewById(R.id.sw_filter_electro)).setChecked(true);
        AppTestSupport.idleUntil(() -> list(stores).getAdapter().getItemCount() == 3, 5000);
        ((SwitchCompat) stores.findViewById(R.id.sw_filter_parking)).setChecked(false);
        AppTestSupport.idleUntil(() -> list(stores).getAdapter().getItemCount() == 4, 5000);

        // The minimum and maximum of each pair are compared, so the check holds whichever field
        // has the smaller value. The 1e-4 tolerance is about 11 m of latitude.
        StoreHelper.StoreBounds b = StoreHelper.getInstance(stores).getBounds();
        assertEquals(47.0715, Math.min(b.minLat, b.maxlat), 1e-4);
        assertEquals(48.2150, Math.max(b.minLat, b.maxlat), 1e-4);
        assertEquals(15.4290, Math.min(b.minLong, b.maxLong), 1e-4);
        assertEquals(16.3930, Math.max(b.minLong, b.maxLong), 1e-4);
    }

    /** The stores API is asked at most every 12 h (StoreGetterTask): a start 11 h after the last import keeps it. */
    @Test
    public void storesAreFetchedAtMostEvery12Hours() throws Exception {
        // The import time is stored in the default shared preferences under LAST_UPDATE_STORES, in
        // milliseconds since the epoch.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        openStores();
        // A positive value shows that the first open ran an import.
        assertTrue(prefs.getLong("LAST_UPDATE_STORES", 0) > 0);
        // Eleven hours is inside the 12-hour window, so the next open must not fetch, and the
        // stored time must stay exactly as written.
        long elevenHoursAgo = System.currentTimeMillis() - TimeUnit.HOURS.toMillis(11);
        // commit writes synchronously, so the value is in place before the next launch reads it.
        prefs.edit().putLong("LAST_UPDATE_STORES", elevenHoursAgo).commit();
        openStores();
        // The test waits until nothing is pending. The unchanged value then shows that no import
        // ran, not that an import had not finished yet.
        AppTestSupport.idleUntilQuiet();
        assertEquals(elevenHoursAgo, prefs.getLong("LAST_UPDATE_STORES", 0));

        // Moving the time two more hours back makes it 13 h old, which is past the limit, so this
        // open must import again.
        prefs.edit().putLong("LAST_UPDATE_STORES", elevenHoursAgo - TimeUnit.HOURS.toMillis(2)).commit();
        // start is taken before the launch, so any time written by the new import is at least
        // start.
        long start = System.currentTimeMillis();
        openStores();
        AppTestSupport.idleUntil(() -> prefs.getLong("LAST_UPDATE_STORES", 0) >= start, 5000);
    }
}
