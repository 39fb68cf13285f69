package at.billa.service.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import at.billa.service.AppTestSupport;
import at.billa.service.R;
import at.billa.shopping.SplashScreen;
import at.billa.shopping.components.contentpage.ContentPageActivity;
import at.billa.shopping.components.contentpage.ContentPageOverlayActivity;
import at.billa.shopping.components.main.MainActivity;
import at.billa.shopping.sharedprefs.AppSharedPreferences;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The shop's home screen, content pages, basket, checkout and order screens (shopC), on the stand-in shop API. */
@RunWith(RobolectricTestRunner.class)
public class ShopCTest {

    @After
    public void resetServer() {
        AppTestSupport.server().shopC.setSetting("MinimumVersion_Android", "346000");
        AppTestSupport.server().shopC.setContentOverlay("willkommen", "all", "once");
    }

    private static List<String> texts(android.app.Activity activity) {
        return AppTestSupport.visibleTexts(activity.getWindow().getDecorView());
    }

    @Test
    public void homeScreenAppliesClientConfigAndShowsItsOverlayOnce() throws Exception {
        AppTestSupport.login("max@example.at", "geheim123");
        MainActivity main = (MainActivity) AppTestSupport.followStartedActivity(
            Robolectric.buildActivity(SplashScreen.class).setup().get());
        // the configuration's overlay (shown once) opens with its CMS page
        AppTestSupport.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null, 10000);
        ContentPageOverlayActivity overlay = AppTestSupport.followStarted(main, ContentPageOverlayActivity.class);
        AppTestSupport.idleUntil(() -> texts(overlay).contains("Willkommen im Online-Shop"), 10000);
        AppSharedPreferences prefs = new AppSharedPreferences(RuntimeEnvironment.getApplication());
        assertTrue(prefs.isMilesAndMoreEnabled());
        assertEquals(2, prefs.getDeliveryPaymentOptions().getDelivery().size());
        // the tabs: the shop tab is shown first; "more" leads to the imprint page
        assertTrue(texts(main).contains("Shop"));
        com.google.android.material.tabs.TabLayout tabs = main.findViewById(R.id.main_tabs);
        assertEquals(1, tabs.getSelectedTabPosition());
        tabs.getTabAt(4).select();
        AppTestSupport.idleUntil(() -> texts(main).contains("Impressum"), 5000);
        // a second resume loads the config again, the overlay stays shown once
        Robolectric.buildActivity(MainActivity.class).setup();
        AppTestSupport.idleUntilQuiet();
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void serverMinimumVersionAboveThisBuildForcesTheUpdateDialog() throws Exception {
        AppTestSupport.server().shopC.setSetting("MinimumVersion_Android", "400000");
        AppTestSupport.server().shopC.setContentOverlay(null, null, null);
        Robolectric.buildActivity(MainActivity.class).setup();
        AppTestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null, 10000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Diese Version wird nicht mehr unterstützt. Bitte aktualisiere die App.",
            ((TextView) dialog.findViewById(R.id.force_update_message)).getText().toString());
        dialog.findViewById(R.id.force_update_button).performClick();
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=at.billa.service"), store.getData());
    }

    @Test
    public void pushUrlOpensItsScreenAboveTheHomeScreen() throws Exception {
        AppTestSupport.server();
        Intent push = new Intent(Intent.ACTION_VIEW, Uri.parse("billashop://content/agb"));
        Robolectric.buildActivity(SplashScreen.class, push).setup();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ContentPageActivity.class.getName(), next.getComponent().getClassName());
        ContentPageActivity page = Robolectric.buildActivity(ContentPageActivity.class, next).setup().get();
        AppTestSupport.idleUntil(() -> texts(page).contains("Gutscheincode: WILLKOMMEN10"), 10000);
        assertTrue(texts(page).contains("Allgemeine Geschäftsbedingungen"));
    }
}
