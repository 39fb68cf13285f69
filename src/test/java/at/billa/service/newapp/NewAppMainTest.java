/*
 * Checks the main screen's five tabs and their pager, the shopping-list badge, analytics calls,
 * back handling, the forced-update state, and how incoming links are routed. One test seeds the
 * shopping list database directly before the screen starts, so the badge has an item to count.
 * Another switches the test server's update mode and restores it in finally, so later tests see
 * the default. The link tests either feed new intents to a running activity and read the next
 * activity it started, or call the link resolver directly and compare the intents it builds.
 */
package at.billa.service.newapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.room.Room;
import androidx.viewpager2.widget.ViewPager2;

import at.billa.service.AppTestSupport;
import at.billa.service.R;

import com.adobe.marketing.mobile.MobileCore;
import com.exponea.sdk.Exponea;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.onetrust.otpublishers.headless.Public.OTPublishersHeadlessSDK;

import digital.riag.appsolution.MainActivity;
import digital.riag.appsolution.common.shoppinglist.db.ShoppingListDb;
import digital.riag.appsolution.contentpage.cache.ContentCacheManager;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import shoppinglist.ShoppingListEntity;
import utils.DeepLinksKt;

/** The newest generation's main screen: its tabs, the force update, and where its links lead. */
@RunWith(RobolectricTestRunner.class)
public class NewAppMainTest {

    @BeforeClass
    public static void server() {
        AppTestSupport.server();
    }

    @Test
    public void opensWithItsTabsAndTheirBadges() throws Exception {
        // Writes one open item into the database file the app uses, before the main screen exists.
        // runBlocking bridges the suspend insert into Java, with the continuation passed as the
        // last argument.
        ShoppingListDb db = Room.databaseBuilder(RuntimeEnvironment.getApplication(), ShoppingListDb.class, "shoppinglist.db").build();
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) ->
                db.shoppingListDao().insertItem(new ShoppingListEntity("1", "", "Milch", "", 1L, false, false), cont));
        // The test's own database instance is closed once the insert has finished.
        db.close();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BottomNavigationView nav = main.findViewById(R.id.navView);
        ViewPager2 pager = main.findViewById(R.id.viewPager);
        Menu tabs = nav.getMenu();
        // Five menu items and five pager pages, so each tab has its own page.
        assertEquals(5, tabs.size());
        assertEquals("Startseite", tabs.getItem(0).getTitle().toString());
        assertEquals("Warenkorb", tabs.getItem(4).getTitle().toString());
        assertEquals(5, pager.getAdapter().getItemCount());
        // the shopping list tab counts the list's open item
        AppTestSupport.idleUntil(() -> nav.getBadge(R.id.bottom_nav_item_1) != null
                && nav.getBadge(R.id.bottom_nav_item_1).getNumber() == 1, 10000);
        // The app start is recorded in the event tracker's list of tracked events.
        assertTrue(Exponea.trackedEvents.contains("app_start"));

        nav.setSelectedItemId(R.id.bottom_nav_item_3);
        shadowOf(main.getMainLooper()).idle();
        // The item with id bottom_nav_item_3 shows pager page 3.
        assertEquals(3, pager.getCurrentItem());
        // The last tracked state name belongs to the tab just shown.
        assertEquals("storefinder", MobileCore.trackedStates.get(MobileCore.trackedStates.size() - 1));

        // Back goes to the home tab first, then leaves the screen
        main.getOnBackPressedDispatcher().onBackPressed();
        shadowOf(main.getMainLooper()).idle();
        assertEquals(0, pager.getCurrentItem());
        main.getOnBackPressedDispatcher().onBackPressed();
        // The second back press is no longer taken by the tab switch, so it finishes the activity.
        assertTrue(main.isFinishing());
    }

    @Test
    public void hardUpdateModeShowsTheForceUpdateScreen() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The mode is changed after the screen has started, so the running screen must react to
        // the reloaded configuration.
        AppTestSupport.server().newApp.setUpdateMode("hard");
        try {
            // the configuration is loaded again, as at the next start
            new ContentCacheManager().create(main.getApplication());
            View status = main.findViewById(R.id.statusView);
            AppTestSupport.idleUntil(() -> status.getVisibility() == View.VISIBLE, 10000);
            assertEquals("Update erforderlich", ((TextView) status.findViewById(R.id.status_title)).getText().toString());
            // The bottom navigation is hidden once the update screen shows.
            AppTestSupport.idleUntil(() -> main.findViewById(R.id.navView).getVisibility() == View.GONE, 5000);
        } finally {
            // Restores the default mode so this server state does not carry over into other tests.
            AppTestSupport.server().newApp.setUpdateMode("not_available");
        }
    }

    @Test
    public void linksOpenConsentInboxLoginOrTheirScreen() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Drains every activity started during setup, so the queue is empty before the first link
        // is sent.
        while (shadowOf(main.get()).getNextStartedActivity() != null) {
            // the start's notification permission request
        }
        main.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("examplestore://onetrust")));
        // The consent link starts the consent SDK with its configured domain id and opens its
        // preference center.
        assertEquals("ONETRUST_DOMAIN_ID", OTPublishersHeadlessSDK.lastStarted.domainId);
        assertTrue(OTPublishersHeadlessSDK.lastStarted.preferenceCenterShown);

        assertEquals("digital.riag.appsolution.exponea.AppInboxActivity", started(main, "examplestore://appinbox").getComponent().getClassName());
        // the profile while logged out asks for the login
        assertEquals("digital.riag.appsolution.loginint.presentation.LoginIntActivity",
                started(main, "https://www.billa.at/profil").getComponent().getClassName());
        // This web link opens in the in-app web view, with the whole link passed as the URL extra.
        Intent redirect = started(main, "https://www.billa.at/app-redirect");
        assertEquals("digital.riag.appsolution.webview.WebViewActivity", redirect.getComponent().getClassName());
        assertEquals("https://www.billa.at/app-redirect", redirect.getStringExtra("URL"));
        // The content page link's last path segment becomes the CODENAME extra.
        Intent content = started(main, "examplestore://contentpage/weekly");
        assertEquals("digital.riag.appsolution.contentpage.presentation.ContentPageActivity", content.getComponent().getClassName());
        assertEquals("weekly", content.getStringExtra("CODENAME"));
        main.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("examplestore://unknown")));
        // A link the screen does not recognise starts nothing.
        assertNull(shadowOf(main.get()).getNextStartedActivity());
    }

    @Test
    public void webLinksOpenInTheBrowserOnlyWhenAskedAndAppLinksNeedTheirParameter() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Uri web = Uri.parse("https://example.org/a");
        // With the browser flag true, the intent carries the link as data and has no component, so
        // the system chooses the viewing app.
        assertEquals(web, DeepLinksKt.resolveDeepLinkIntent(main, web, true).getData());
        assertNull(DeepLinksKt.resolveDeepLinkIntent(main, web, true).getComponent());
        // With the flag false, the same link becomes an intent that carries it in the URL extra.
        assertEquals("https://example.org/a", DeepLinksKt.resolveDeepLinkIntent(main, web, false).getStringExtra("URL"));
        // The web-view link without its parameter resolves to null, as does the mail link below.
        assertNull(DeepLinksKt.resolveDeepLinkIntent(main, Uri.parse("examplestore://webview"), false));
        // The tab page link's codename query parameter becomes the CODENAME extra.
        assertEquals("x", DeepLinksKt.resolveDeepLinkIntent(main, Uri.parse("examplestore://tabpage?codename=x"), false)
                .getStringExtra("CODENAME"));
        assertNull(DeepLinksKt.resolveDeepLinkIntent(main, Uri.parse("mailto:a@b.at"), false));
        // a link from within a screen shows its fragment in the container the call names
        main.openDeepLink("tabpage", "codename=x");
        // The fragment transaction runs on the main looper, so it is idled before the container is
        // inspected.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("x", main.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer).requireArguments()
                .getString("CODENAME"));
        View container = main.findViewById(R.id.fragmentContainer);
        assertEquals(View.VISIBLE, container.getVisibility());
        // Popping the back stack hides the container again and leaves the activity running.
        main.getSupportFragmentManager().popBackStackImmediate();
        assertEquals(View.GONE, container.getVisibility());
        assertFalse(main.isFinishing());
    }

    /**
     * Sends the link to the running main screen as a new view intent and returns the next activity
     * it started, or null if it started none.
     */
    private static Intent started(ActivityController<MainActivity> main, String link) {
        main.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        return shadowOf(main.get()).getNextStartedActivity();
    }
}
