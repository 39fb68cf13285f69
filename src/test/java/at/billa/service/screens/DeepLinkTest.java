/*
 * Sends VIEW intents to the deep-link activity under Robolectric and checks which activity it
 * starts next. Custom-scheme links are first resolved through the package manager, which must pick
 * the deep-link activity. The activity must always finish itself, whether or not it started
 * anything. Web links are built directly and passed on as a new-task VIEW intent.
 */
package at.billa.service.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import at.billa.service.AppTestSupport;
import at.billa.service.activity.DeepLinkAkitivity;
import at.billa.service.activity.FlyerActivity;
import at.billa.service.activity.VtcActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    private static Activity link(String uri) {
        // CATEGORY_BROWSABLE makes resolution match only browsable intent filters. If nothing
        // resolved, target would be null and the next line would throw.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
        assertEquals(DeepLinkAkitivity.class.getName(), target.activityInfo.name);
        Activity deepLink = Robolectric.buildActivity(DeepLinkAkitivity.class, view).setup().get();
        assertTrue(deepLink.isFinishing());
        return deepLink;
    }

    /** A billa:// link resolves to the deep-link activity, which routes its last path segment. */
    @Test
    public void billaLinksOpenClubScreensAndOffers() throws Exception {
        // Calls the shared test server before the links that open club screens and offers.
        AppTestSupport.server();
        // The club voucher link opens VtcActivity with fragment "voucher" and backstack passed as
        // the string "false".
        Intent next = shadowOf(link("billa://app/club/bons")).getNextStartedActivity();
        assertEquals(VtcActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("voucher", next.getStringExtra("fragment"));
        assertEquals("false", next.getStringExtra("backstack"));

        next = shadowOf(link("billa://app/offers")).getNextStartedActivity();
        assertEquals(FlyerActivity.class.getName(), next.getComponent().getClassName());

        // An unknown last segment starts nothing, yet link() has still confirmed that the activity
        // finished.
        assertNull(shadowOf(link("billa://app/unbekannt")).getNextStartedActivity());
        // a link with no path opens nothing (and does not crash)
        assertNull(shadowOf(link("billa://app")).getNextStartedActivity());
    }

    @Test
    public void webLinksGoToTheBrowser() {
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.billa.example/angebote"));
        Activity deepLink = Robolectric.buildActivity(DeepLinkAkitivity.class, web).setup().get();
        Intent next = shadowOf(deepLink).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals("https://www.billa.example/angebote", next.getDataString());
        // The forwarded intent must have FLAG_ACTIVITY_NEW_TASK set.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(deepLink.isFinishing());
    }
}
