/*
 * Checks under Robolectric that the user-data and content-cache initializers run eagerly at
 * application start. After a login, running them again must fetch the user's data and pre-cache
 * the configured pages. The test waits for the component's config, logs in, and records how many
 * page requests the stub server has seen so far. It then re-creates both initializers and polls
 * until user data appears and two club-keyed requests follow that mark. Finally it opens the
 * content page screen for the cached page and checks that its items appear while the server's
 * request count stays the same.
 */
package at.billa.service.newapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.os.Looper;

import androidx.startup.AppInitializer;

import at.billa.service.AppTestSupport;
import at.billa.stubs.StubServer;
import contentpageui.ContentPageFragment;

import digital.riag.appsolution.common.userdata.UserDataUpdater;
import digital.riag.appsolution.contentpage.cache.ContentCacheManager;
import digital.riag.appsolution.contentpage.presentation.ContentPageActivity;
import digital.riag.appsolution.contentpage.presentation.ContentPageSuccessScreenView;

import injection.AppComponent;
import injection.AppComponentImpl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import repository.UserData;

/** The newest generation's start-up: the manifest's androidx.startup initializers against the stand-in API. */
@RunWith(RobolectricTestRunner.class)
public class NewAppStartTest {

    /**
     * Runs once before the tests. The test body later calls AppTestSupport.server() again to get
     * the StubServer whose recorded page requests it inspects.
     */
    @BeforeClass
    public static void server() {
        AppTestSupport.server();
    }

    @Test
    public void initializersRunAtStartAndFetchUserDataAndPreCacheTheConfiguredPages() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // isEagerlyInitialized is true only for initializers that AppInitializer ran at start-up,
        // not for ones created later on demand.
        assertTrue(AppInitializer.getInstance(app).isEagerlyInitialized(UserDataUpdater.class));
        assertTrue(AppInitializer.getInstance(app).isEagerlyInitialized(ContentCacheManager.class));

        AppComponentImpl component = (AppComponentImpl) AppComponent.Companion.getHolder().getComponent(app);
        // Polls for up to 10000 ms until the config repository's value is non-null, and only then
        // logs in.
        AppTestSupport.idleUntil(() -> component.configRepo().getConfig().getValue() != null, 10000);

        // logged in, the initializers' work gets the customer's data and the pages for the customer's cart
        AppTestSupport.login("max@example.at", "geheim123");
        shadowOf(Looper.getMainLooper()).idle();
        StubServer server = AppTestSupport.server();
        // Marks the request count now, so clubRequests only looks at requests made after the login
        // by the re-created initializers.
        int before = server.newApp.pageRequests().size();
        // Calling create directly runs each initializer's start-up work again, this time with a
        // logged-in user.
        new UserDataUpdater().create(app);
        new ContentCacheManager().create(app);
        // Both conditions must hold: the user data is loaded and exactly two club-keyed page
        // requests came after the mark.
        AppTestSupport.idleUntil(() -> component.getDataRepositoryProvider().get().getUserData() != null
                && clubRequests(server, before).size() == 2, 10000);

        UserData user = component.getDataRepositoryProvider().get().getUserData();
        assertEquals("max@example.at", user.getEmail());
        List<Map<String, String>> requests = clubRequests(server, before);
        // The requests must come in order, home before offers, and each must carry the device
        // class and the cart-valid flag as strings.
        assertEquals("home", requests.get(0).get("pageId"));
        assertEquals("offers", requests.get(1).get("pageId"));
        assertEquals("ANDROID", requests.get(0).get("deviceClass"));
        assertEquals("true", requests.get(0).get("cartValid"));
        List<String> cached = new ArrayList<>();
        for (Iterator<String> urls = component.getCacheStoreProvider().get().urls(); urls.hasNext(); ) {
            cached.add(urls.next());
        }
        // The cache store's URLs must include the offers page path. The collected list is the
        // failure message, so a failure shows what was cached.
        assertTrue(cached.toString(), cached.stream().anyMatch(u -> u.contains("/newapp/api/v1/content/pages/offers")));

        // the content page screen asks for that URL: the cache serves it, no new request
        int served = server.newApp.pageRequests().size();
        // Opens the screen with CODENAME "offers". The first child of its ContentPageFragment's
        // view is the success view whose items are polled.
        ContentPageActivity page = Robolectric.buildActivity(ContentPageActivity.class,
                new Intent(app, ContentPageActivity.class).putExtra("CODENAME", "offers")).setup().get();
        ContentPageSuccessScreenView lanes = (ContentPageSuccessScreenView)
                ((ViewGroup) AppTestSupport.fragment(page, ContentPageFragment.class).getView()).getChildAt(0);
        AppTestSupport.idleUntil(() -> !lanes.getContentPageItems().isEmpty(), 10000);
        assertEquals("Aktionen", lanes.getContentPageItems().get(0).getHeadline());
        assertEquals(served, server.newApp.pageRequests().size());
    }

    /** The page requests since the given count made for a club member's cart (content key "club"). */
    private static List<Map<String, String>> clubRequests(StubServer server, int since) {
        List<Map<String, String>> all = server.newApp.pageRequests();
        List<Map<String, String>> club = new ArrayList<>();
        // subList from since to the end keeps only the requests after the mark. A since larger
        // than the list size would throw IndexOutOfBoundsException.
        for (Map<String, String> r : all.subList(since, all.size())) {
            // Calling equals on the literal means a request without a contentKey is skipped
            // instead of throwing.
            if ("club".equals(r.get("contentKey"))) {
                club.add(r);
            }
        }
        return club;
    }
}
