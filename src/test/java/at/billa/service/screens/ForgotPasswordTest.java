/*
 * Presses the login screen's recover-password button under Robolectric and checks the screen it
 * starts. Its web view loads the recovery page with JavaScript on, and its close button finishes
 * it with a cancelled result.
 */
package at.billa.service.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import at.billa.service.AppTestSupport;
import at.billa.service.R;
import at.billa.service.activity.ForgotPasswordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {

    /** The login's "forgot password" opens the page the properties name in a web view; close cancels. */
    @Test
    public void forgotPasswordPageFromLogin() throws Exception {
        AppTestSupport.previousStart();
        Activity login = AppTestSupport.open("inapp/login");
        login.findViewById(R.id.recover_password).performClick();
        // followStarted takes the activity that the click started from login as a real
        // ForgotPasswordActivity instance, so its views can be queried.
        ForgotPasswordActivity forgot = AppTestSupport.followStarted(login, ForgotPasswordActivity.class);
        WebView web = forgot.findViewById(R.id.web_view);
        // Robolectric loads no page, so the check reads the URL that the shadow web view recorded.
        assertEquals("http://127.0.0.1:8089/pages/passwort", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());

        forgot.findViewById(R.id.close).performClick();
        assertTrue(forgot.isFinishing());
        // A cancelled result tells the caller that the recovery screen produced nothing.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(forgot).getResultCode());
    }
}
