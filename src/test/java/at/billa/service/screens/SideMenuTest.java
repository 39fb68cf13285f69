/*
 * Drives the home screen's side menu with Robolectric. A helper starts the splash activity and
 * follows it to the home activity. It then opens the menu by clicking the view whose content
 * description is the navigation button text, and waits until the menu footer is shown. One test
 * runs logged out and the other after AppTestSupport.login, which changes what the menu header
 * shows and where it leads. Each test clicks rows, icons, the footer or the header and checks the
 * intent or dialog that follows.
 */
package at.billa.service.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import at.billa.service.AppTestSupport;
import at.billa.service.R;
import at.billa.service.activity.LoginActivity;
import at.billa.service.activity.NewsletterActivity;
import at.billa.service.activity.SettingsActivity;
import at.billa.service.activity.SplashActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SideMenuTest {

    /** The home screen with its side menu opened through the toolbar's menu button. */
    private static Activity homeWithMenu() throws Exception {
        // setup() runs the splash through create, start and resume, so it starts its next
        // activity; followStartedActivity returns that started activity, which is used as the home
        // screen.
        Activity home = AppTestSupport.followStartedActivity(Robolectric.buildActivity(SplashActivity.class).setup().get());
        // Waits for the home layout first; searching earlier would find no navigation button, and
        // found.get(0) below would throw.
        AppTestSupport.idleUntil(() -> home.findViewById(R.id.loginContainer) != null, 5000);
        ArrayList<View> found = new ArrayList<>();
        // The search is by content description, not text, because the menu button is matched
        // through its accessibility label.
        home.getWindow().getDecorView().findViewsWithText(found, home.getString(R.string.main_nav_content_desc),
                View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        found.get(0).performClick();
        // isShown is true only when the footer and all its ancestors are visible, so this waits
        // until the menu has actually opened.
        AppTestSupport.idleUntil(() -> home.findViewById(R.id.menu_FragmentMenu_footer).isShown(), 5000);
        return home;
    }

    private static View item(Activity home, String label) {
        ArrayList<View> found = new ArrayList<>();
        home.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        // Clicks go to the parent of the matched label, so the row layout must keep the label as
        // its direct child for the row's click handler to be reached.
        return (View) found.get(0).getParent();
    }

    private static View header(Activity home) {
        // The clickable header sits two levels above loginContainer; a change in that nesting
        // makes this return the wrong view.
        return (View) home.findViewById(R.id.loginContainer).getParent().getParent();
    }

    private static String openedUrl(Activity home) {
        // getNextStartedActivity removes the intent from the shadow's queue, so each call sees the
        // next start, and it returns null when nothing was started.
        Intent next = shadowOf(home).getNextStartedActivity();
        return next.getDataString();
    }

    @Test
    public void menuOpensScreensAppLinksSocialPagesAndImprint() throws Exception {
        AppTestSupport.previousStart();
        Activity home = homeWithMenu();
        List<String> texts = AppTestSupport.visibleTexts(home.findViewById(R.id.loginContainer).getRootView());
        assertTrue(texts.toString(), texts.containsAll(List.of("Vorteilsclub", "Filialfinder", "Flugblatt", "Online-Shop",
                home.getString(R.string.copyright_year, String.valueOf(Calendar.getInstance().get(Calendar.YEAR))))));

        item(home, home.getString(R.string.newletter_navigation)).performClick();
        assertEquals(NewsletterActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        item(home, "Online-Shop").performClick();
        // The online-shop row shows an alert dialog instead of starting an activity, so the test
        // reads the latest dialog's title.
        assertEquals("Online-Shop", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        home.findViewById(R.id.social_facebook).performClick();
        // Social and imprint links open URLs on the local host at port 8089; each openedUrl call
        // consumes one started intent.
        assertEquals("http://127.0.0.1:8089/pages/facebook", openedUrl(home));
        home.findViewById(R.id.menu_FragmentMenu_footer).performClick();
        assertEquals("http://127.0.0.1:8089/pages/impressum", openedUrl(home));

        header(home).performClick();
        // Logged out, the header leads to the login screen.
        AppTestSupport.followStarted(home, LoginActivity.class);
    }

    @Test
    public void loggedInHeaderShowsMemberAndOpensSettings() throws Exception {
        AppTestSupport.login("max@example.at", "geheim123");
        Activity home = homeWithMenu();
        AppTestSupport.idleUntil(() -> home.findViewById(R.id.loggedinContainer).isShown(), 5000);
        List<String> header = AppTestSupport.visibleTexts(home.findViewById(R.id.loggedinContainer));
        // The logged-in header must show both the member's name and the card number.
        assertTrue(header.toString(), header.contains("Max Mustermann") && header.contains("9250000012348"));

        header(home).performClick();
        // Logged in, the same header click opens the settings screen instead of the login.
        AppTestSupport.followStarted(home, SettingsActivity.class);
    }
}
