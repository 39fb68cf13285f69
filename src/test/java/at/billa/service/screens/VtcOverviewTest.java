/*
 * Opens the club overview without logging in and checks the first eight grid tiles. It then clicks
 * the login-only card tile and plays the login by hand: it builds LoginActivity from the intent
 * the tile started for a result, fills in the credentials, and waits until the login finishes. It
 * feeds the login's result back to the overview, which must then start the card screen.
 */
package at.billa.service.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import at.billa.service.AppTestSupport;
import at.billa.service.R;
import at.billa.service.activity.LoginActivity;
import at.billa.service.activity.VtcActivity;
import at.billa.service.fragment.vtc.VtcOverviewFragment;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class VtcOverviewTest {

    /** The club overview grid; a login-only tile asks for the login first and then opens its screen. */
    @Test
    public void loginOnlyTileRunsAfterLogin() throws Exception {
        AppTestSupport.previousStart();
        Activity vtc = AppTestSupport.open("inapp/vtc");
        assertTrue(vtc instanceof VtcActivity);
        GridView grid = (GridView) AppTestSupport.fragment(vtc, VtcOverviewFragment.class).getView();
        // Only the first eight tiles are compared, so tiles added after them do not fail the test.
        AppTestSupport.idleUntil(() -> grid.getChildCount() >= 8, 5000);
        List<String> tiles = AppTestSupport.visibleTexts(grid);
        assertEquals(List.of("Karte", "Vorteile", "Wochenrabatte", "Bons", "Bluecode", "Ersparnis", "Rabattsammler",
                "Aufrunden"), tiles.subList(0, 8));

        // Tile 0, "Karte", needs a login, so a click starts the login for a result instead of the
        // card.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        IntentForResult forLogin = shadowOf(vtc).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), forLogin.intent.getComponent().getClassName());
        // Robolectric records the start without running it, so the login activity is built here
        // from the recorded intent.
        Activity login = Robolectric.buildActivity(LoginActivity.class, forLogin.intent).setup().get();
        ((EditText) login.findViewById(R.id.email)).setText("max@example.at");
        ((EditText) login.findViewById(R.id.password)).setText("geheim123");
        login.findViewById(R.id.send_login).performClick();
        // isFinishing turns true once the login has set its result and finished; the wait allows
        // up to 10 s.
        AppTestSupport.idleUntil(login::isFinishing, 10000);

        // receiveResult passes the login's result code and data back to the overview, matching the
        // request through the original intent.
        shadowOf(vtc).receiveResult(forLogin.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        Intent card = shadowOf(vtc).getNextStartedActivity();
        assertEquals(VtcActivity.class.getName(), card.getComponent().getClassName());
        // The card screen is reached through VtcActivity with the fragment extra "card".
        assertEquals("card", card.getStringExtra("fragment"));
    }
}
