package at.billa.service.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import at.billa.service.AppTestSupport;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;
import com.webtrekk.android.tracking.Webtrekk;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Screen and login tracking (Tracker on the Webtrekk and Tag Manager stand-ins) and crash reporting (CrashlyticsTree). */
@RunWith(RobolectricTestRunner.class)
public class TrackingTest {

    @BeforeClass
    public static void servers() {
        AppTestSupport.server();
    }

    /** Opening the flyer tracks its screen on both trackers; a successful login is pushed to the data layer. */
    @Test
    public void screensAndLoginReachWebtrekkAndTagManager() throws Exception {
        AppTestSupport.open("inapp/flyer");
        Map.Entry<String, HashMap<String, String>> page = last(Webtrekk.getTrackedPages());
        assertEquals("AT_Billa_Android_PHONE_FlyerFragment", page.getKey());
        assertEquals("AT", page.getValue().get("cg1"));
        assertEquals("Billa", page.getValue().get("cg2"));
        assertEquals("FlyerFragment", page.getValue().get("cg4"));
        DataLayer dataLayer = TagManager.getInstance(RuntimeEnvironment.getApplication()).getDataLayer();
        assertEquals(Map.of("event", "screenVisible", "screenName", "Billa App: FlyerFragment"), last(dataLayer.getPushed()));

        AppTestSupport.logIn("max@example.at", "geheim123");
        assertEquals(Map.of("event", "valid-login"), last(dataLayer.getPushed()));
    }

    /** A refused login logs the user out; LoginHelper's Timber.e reaches Crashlytics through CrashlyticsTree. */
    @Test
    public void errorsLoggedThroughTimberReachCrashlytics() throws Exception {
        int before = Crashlytics.getLoggedExceptions().size();
        AppTestSupport.logIn("max@example.at", "falsch");
        assertTrue(Crashlytics.getLoggedExceptions().subList(before, Crashlytics.getLoggedExceptions().size())
                .stream().anyMatch(e -> "Logout happened at".equals(e.getMessage())));
    }

    private static <T> T last(List<T> list) {
        return list.get(list.size() - 1);
    }
}
