/*
 * Opens the settings screen for a logged-in member and walks through it: the version and member
 * lines, the links of the data and rating buttons, the tutorial switch and logout. The
 * shopping-list tutorial flag is stored as shown first, so switching the toggle on can be seen to
 * clear it. After logout the member block is gone and the login button starts LoginActivity.
 */
package at.billa.service.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import at.billa.service.AppTestSupport;
import at.billa.service.R;
import at.billa.service.activity.LoginActivity;
import at.billa.service.activity.ShoppinglistTutorialActivity;
import at.billa.service.importer.login.LoginHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Version, member data and its links; the tutorial switch resets the tutorials; logout shows the login button. */
    @Test
    public void settingsOfMemberLinksTutorialAndLogout() throws Exception {
        AppTestSupport.login("max@example.at", "geheim123");
        // commit writes synchronously, so the flag is stored before the screen reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("PREFERENCE_EKL_SHOWN", true).commit();
        Activity settings = AppTestSupport.open("inapp/settings");
        // Version name and version code, on two lines.
        assertEquals("5.6.1\n114488", text(settings, R.id.version));
        assertEquals("Max Mustermann", text(settings, R.id.user_name));
        assertEquals("9250000012348", text(settings, R.id.user_number));

        settings.findViewById(R.id.btn_user_data).performClick();
        assertEquals("http://127.0.0.1:8089/pages/userdaten", shadowOf(settings).getNextStartedActivity().getDataString());
        settings.findViewById(R.id.btn_app_rate).performClick();
        assertEquals("market://details?id=at.billa.service", shadowOf(settings).getNextStartedActivity().getDataString());

        CompoundButton tutorial = settings.findViewById(R.id.toggle_notifier);
        // The switch starts off because the tutorial is stored as shown; turning it on makes
        // wasEklShown report false.
        assertFalse(tutorial.isChecked());
        tutorial.setChecked(true);
        assertFalse(ShoppinglistTutorialActivity.wasEklShown(settings));

        settings.findViewById(R.id.btn_logout).performClick();
        // Logout completes asynchronously; the login button becoming shown marks its end.
        AppTestSupport.idleUntil(() -> settings.findViewById(R.id.btn_login).isShown(), 5000);
        assertFalse(LoginHelper.getInstance(settings).isLogIn());
        assertEquals(View.GONE, settings.findViewById(R.id.user_layout).getVisibility());
        settings.findViewById(R.id.btn_login).performClick();
        // followStarted serves as the assertion here: the login button must have started
        // LoginActivity.
        AppTestSupport.followStarted(settings, LoginActivity.class);
    }
}
