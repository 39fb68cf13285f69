/*
 * Exercises the login screen: a deep route entered while logged out, field validation, a wrong
 * password, a non-member, and the register and activate buttons. submit fills both fields and
 * presses send. The tests then wait for the activity to finish or a dialog to appear, and read
 * LoginHelper and AccountManager to see whether the login held. The route that led to the login
 * travels in the ROUTE_ACTION extra and is started again after success.
 */
package at.billa.service.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import at.billa.service.AppTestSupport;
import at.billa.service.R;
import at.billa.service.activity.LoginActivity;
import at.billa.service.activity.VtcActivity;
import at.billa.service.importer.login.LoginHelper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Only fills the fields and clicks send; it does not wait for the request. It returns the same
     * activity cast to LoginActivity.
     */
    private static LoginActivity submit(Activity login, String email, String password) {
        ((EditText) login.findViewById(R.id.email)).setText(email);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.send_login).performClick();
        return (LoginActivity) login;
    }

    /** The card deep route while logged out shows the login; after it the card screen is replayed. */
    @Test
    public void loginFromClubCardRouteAddsAccountAndReplaysRoute() throws Exception {
        Activity vtc = AppTestSupport.open("inapp/vtc/card/false");
        Activity login = AppTestSupport.followStarted(vtc, LoginActivity.class);
        // The route's last segment does not reach the login: inapp/vtc/card/false arrives as
        // inapp/vtc/card.
        assertEquals("inapp/vtc/card", login.getIntent().getStringExtra("ROUTE_ACTION"));

        submit(login, "max@example.at", "geheim123");
        AppTestSupport.idleUntil(login::isFinishing, 10000);
        assertTrue(LoginHelper.getInstance(login).isLogIn());
        assertEquals("max@example.at", LoginHelper.getInstance(login).getUser().getEmail());
        // A successful login also adds a system account of this type, named after the e-mail.
        assertEquals("max@example.at",
                AccountManager.get(login).getAccountsByType("at.mineto.account")[0].name);

        // 300 ms of main-looper time lets the replay start, which then shows up as the login
        // activity's next started intent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Intent replay = shadowOf(login).getNextStartedActivity();
        assertEquals(VtcActivity.class.getName(), replay.getComponent().getClassName());
        assertEquals("card", replay.getStringExtra("fragment"));
    }

    @Test
    public void invalidInputIsMarkedAndWrongPasswordFails() throws Exception {
        Activity login = AppTestSupport.open("inapp/login");
        // Both errors are checked after a single submit: the incomplete address and the empty
        // password each set an error on their own field.
        submit(login, "max@", "");
        assertNotNull(((EditText) login.findViewById(R.id.email)).getError());
        assertNotNull(((EditText) login.findViewById(R.id.password)).getError());

        submit(login, "max@example.at", "falsch");
        // Send is disabled while the request runs, so an enabled button together with an existing
        // toast shows that the failure was handled before the toast text is compared.
        AppTestSupport.idleUntil(() -> login.findViewById(R.id.send_login).isEnabled()
                && ShadowToast.getLatestToast() != null, 10000);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_occured), ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertFalse(LoginHelper.getInstance(login).isLogIn());
    }

    /** A customer who is no club member is logged out again; closing the notice is no successful login. */
    @Test
    public void loginOfANonMemberEndsWithoutSuccess() throws Exception {
        Activity vtc = AppTestSupport.open("inapp/vtc/card/false");
        Activity login = AppTestSupport.followStarted(vtc, LoginActivity.class);
        submit(login, "kein.mitglied@example.at", "test1234");
        AppTestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null, 10000);
        while (shadowOf(login).getNextStartedActivity() != null) {
            // the screens the start opened before the login
        }
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // After the notice is dismissed, the screen finishes cancelled and starts nothing, so the
        // route is not replayed.
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(login).getResultCode());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(LoginHelper.getInstance(login).isLogIn());
    }

    /** Register opens the club's registration page, activate code its activation page. */
    @Test
    public void registerAndActivateCodeOpenTheirOwnPages() throws Exception {
        Activity login = AppTestSupport.open("inapp/login");
        login.findViewById(R.id.register).performClick();
        // Each button starts an activity with a data URI; only the path ending is compared.
        assertTrue(shadowOf(login).getNextStartedActivity().getDataString().endsWith("registrieren"));
        login.findViewById(R.id.activate_code).performClick();
        assertTrue(shadowOf(login).getNextStartedActivity().getDataString().endsWith("aktivieren"));
    }
}
