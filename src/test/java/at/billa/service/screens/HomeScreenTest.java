/*
 * Starts the app from its splash screen and checks the home screen it leads to. The checks cover
 * tile labels, lock and count badges, the bottom bar, the promotion, the rating dialog and the
 * login that a locked tile triggers. Each test first sets a login or earlier-start state through
 * AppTestSupport, then reaches the home screen through home(). Bar entries, dialogs and badges
 * appear after loading, so the checks wait with idleUntil before asserting. Badges are found by
 * searching a tile's view tree rather than by id.
 */
package at.billa.service.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import at.billa.service.AppTestSupport;
import at.billa.service.R;
import at.billa.service.activity.LoginActivity;
import at.billa.service.activity.MainActivity;
import at.billa.service.activity.SplashActivity;
import at.billa.service.activity.VtcActivity;
import at.billa.service.importer.login.LoginHelper;

import com.readystatesoftware.viewbadger.BadgeView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    /**
     * Runs the splash activity through setup and returns the activity it started, cast to
     * MainActivity; the cast throws if the splash screen started something else.
     */
    private static MainActivity home() throws Exception {
        return (MainActivity) AppTestSupport.followStartedActivity(Robolectric.buildActivity(SplashActivity.class).setup().get());
    }

    /**
     * Every tile holds a TextView with the id text, so the search starts inside the tile view to
     * keep the labels of different tiles apart.
     */
    private static String label(Activity home, int tile) {
        return ((TextView) home.findViewById(tile).findViewById(R.id.text)).getText().toString();
    }

    /**
     * Depth-first search: the view itself is tested first, then each child in order, and the first
     * BadgeView found wins. It returns null for a tree without one, for example a plain view with
     * no children.
     */
    private static BadgeView badge(View view) {
        if (view instanceof BadgeView) {
            return (BadgeView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                BadgeView found = badge(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Gives null both when the tile has no badge and when its badge is not visible, so tests can
     * wait for a non-null value to mean a shown badge.
     */
    private static String badgeText(Activity home, int tile) {
        BadgeView badge = badge(home.findViewById(tile));
        return badge != null && badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : null;
    }

    /** With the properties of an earlier start, the CMS folder gives the tiles, the bar, the promotion and the dialog. */
    @Test
    public void cmsConfigDrivesTilesBarPromotionAndRatingDialog() throws Exception {
        AppTestSupport.previousStart();
        MainActivity home = home();
        RecyclerView bar = home.findViewById(R.id.homescreen_list);
        // The bar fills only after the CMS data loads, so the position checks wait until a known
        // entry is visible.
        AppTestSupport.idleUntil(() -> AppTestSupport.visibleTexts(bar).contains("Rezepte"), 10000);
        assertEquals("Rezepte", AppTestSupport.visibleTexts(bar).get(0));
        assertEquals("Flugblatt", AppTestSupport.visibleTexts(bar).get(1));
        assertEquals("Login", label(home, R.id.homescreen_action_one));
        assertEquals("Bons", label(home, R.id.homescreen_action_two));
        // login-only tiles carry the lock badge while logged out
        assertEquals(View.VISIBLE, badge(home.findViewById(R.id.homescreen_action_two)).getVisibility());

        AppTestSupport.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000);
        assertEquals("Gefällt Ihnen die BILLA App? Wir freuen uns über Ihre Bewertung.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        View promotion = home.findViewById(R.id.promotion_container);
        assertEquals(View.VISIBLE, promotion.getVisibility());
        promotion.performClick();
        AlertDialog playStore = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Billa Garden", shadowOf(playStore).getTitle().toString());
    }

    /** A logged-out tap on the club-card tile opens the login; after it the card screen opens. */
    @Test
    public void loginOnlyTileOpensLoginAndReplaysRoute() throws Exception {
        AppTestSupport.server();
        MainActivity home = home();
        View tile = home.findViewById(R.id.homescreen_action_one);
        // Dispatches a raw down/up pair at one point, 50 apart, instead of performClick, so that
        // the tile's own touch handling runs.
        long now = SystemClock.uptimeMillis();
        tile.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        tile.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        // Advancing the main looper by 400 ms runs whatever the touch posted with a delay before
        // the started login is looked for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));

        LoginActivity login = AppTestSupport.followStarted(home, LoginActivity.class);
        ((EditText) login.findViewById(R.id.email)).setText("max@example.at");
        ((EditText) login.findViewById(R.id.password)).setText("geheim123");
        login.findViewById(R.id.send_login).performClick();
        // The login screen finishes after a successful login; only after that is the screen the
        // home then starts looked for.
        AppTestSupport.idleUntil(login::isFinishing, 10000);

        // peekNextStartedActivity leaves the intent queued, so followStarted can still take it on
        // the next line.
        AppTestSupport.idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null, 5000);
        VtcActivity card = AppTestSupport.followStarted(home, VtcActivity.class);
        // The fragment extra card shows that the club-card route the locked tile asked for was
        // replayed.
        assertEquals("card", card.getIntent().getStringExtra("fragment"));
    }

    /** Logged in, the resume refreshes the customer and the club data, and the tiles show their badges. */
    @Test
    public void loggedInMemberSeesVoucherAndDiscountBadges() throws Exception {
        AppTestSupport.login("max@example.at", "geheim123");
        MainActivity home = home();
        // Badges appear only after the refresh on resume completes, so the voucher tile's badge
        // text is the signal that the counts are final.
        AppTestSupport.idleUntil(() -> badgeText(home, R.id.homescreen_action_two) != null, 10000);
        assertEquals("Mein Konto", label(home, R.id.homescreen_action_one));
        // Once logged in, the account tile shows no visible badge.
        assertEquals(null, badgeText(home, R.id.homescreen_action_one));
        // new vouchers: 2 personal bons, the discount-collector bon (last month 15 %) and 3 general CMS bons
        assertEquals("6", badgeText(home, R.id.homescreen_action_two));
    }

    /** An inactive member is logged out on the home screen and told so. */
    @Test
    public void inactiveMemberIsLoggedOutWithDialog() throws Exception {
        AppTestSupport.login("kein.mitglied@example.at", "test1234");
        MainActivity home = home();
        String message = RuntimeEnvironment.getApplication().getString(R.string.inactive_member_message);
        // Every shown dialog is searched for the message, not just the latest one, so the check
        // does not depend on which dialog opened last.
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(dialog -> dialog.isShowing()
                && AppTestSupport.visibleTexts(dialog.getWindow().getDecorView()).contains(message)));
        // Reads the login state back from LoginHelper, which confirms the logout itself and not
        // only the notice.
        assertFalse(LoginHelper.getInstance(home).isLogIn());
    }
}
