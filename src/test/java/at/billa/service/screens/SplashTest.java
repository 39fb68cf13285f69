/*
 * Checks that SplashActivity follows a "route" extra, both when AppTestSupport.open starts it for
 * a route and when an already created splash receives a new intent.
 */
package at.billa.service.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import at.billa.service.AppTestSupport;
import at.billa.service.activity.NewsletterActivity;
import at.billa.service.activity.SettingsActivity;
import at.billa.service.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    /** A "route" extra (from a push message) opens that route instead of the home screen, also on a new intent. */
    @Test
    public void routeExtraOpensThatScreen() throws Exception {
        Activity screen = AppTestSupport.open("inapp/settings");
        assertTrue(screen instanceof SettingsActivity);

        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).create();
        // The activity started by create is taken off the queue and ignored, so the next read sees
        // only the start caused by the new intent.
        shadowOf(splash.get()).getNextStartedActivity();
        // newIntent delivers the intent to the existing instance rather than building a new
        // splash.
        splash.newIntent(new Intent().putExtra("route", "inapp/newsletter"));
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(NewsletterActivity.class.getName(), next.getComponent().getClassName());
    }
}
