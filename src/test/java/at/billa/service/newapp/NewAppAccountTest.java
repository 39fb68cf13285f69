/*
 * Exercises the newest account screens under Robolectric against the local test server. Most of
 * these screens are Compose screens, read and driven through ComposeSupport on the window's decor
 * view. Each screen is reached the way the app reaches it: a web link, a deep link, an explicit
 * intent or a direct launch. After typing, the test idles the main looper so the typed state is
 * applied before a button reads it. shows polls for a text and, on timeout, reports every text
 * that is visible.
 */
package at.billa.service.newapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;

import at.billa.frischgekocht.service.webservices.general.AccountManagerWrapper;
import at.billa.service.AppTestSupport;
import at.billa.service.R;

import com.adobe.marketing.mobile.MobileCore;

import devsettings.DeveloperSettingsRepository;

import digital.riag.appsolution.MainActivity;
import digital.riag.appsolution.devsettings.DeveloperSettingsActivity;
import digital.riag.appsolution.exponea.AppInboxActivity;
import digital.riag.appsolution.joelogin.presentation.JoeLoginActivity;
import digital.riag.appsolution.loginint.presentation.LoginIntActivity;
import digital.riag.appsolution.orderplasticcard.presentation.OrderPlasticCardActivity;

import environment.Environments;

import loginmode.JoeLoginMode;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import settings.ApiMode;

/** The newest generation's account screens: login, app inbox, developer settings, jö login, plastic card. */
@RunWith(RobolectricTestRunner.class)
public class NewAppAccountTest {

    /**
     * The server starts once for the class, so every screen's network calls reach it.
     */
    @BeforeClass
    public static void server() {
        AppTestSupport.server();
    }

    /** The main screen's link opened as it starts it. */

    private static View root(Activity activity) {
        // The decor view is the window's top view, so ComposeSupport searches every Compose root
        // in the activity.
        return activity.getWindow().getDecorView();
    }

    /** Waits until the activity's Compose screen shows the text. */
    private static void shows(Activity activity, String text) throws Exception {
        // idleUntil's own failure is replaced with one that lists the texts actually shown. This
        // makes a missing text easy to tell apart from a slightly different one.
        try {
            AppTestSupport.idleUntil(() -> ComposeSupport.texts(root(activity)).contains(text), 10000);
        } catch (AssertionError e) {
            throw new AssertionError("\"" + text + "\" not in " + ComposeSupport.texts(root(activity)));
        }
    }

    @Test
    public void profileLinkLogsInWithTheAppsAccountAndTellsAWrongPassword() throws Exception {
        AppTestSupport.previousStart();
        LoginIntActivity login = AppTestSupport.openLink("https://www.billa.at/profil", LoginIntActivity.class);
        // Input fields are picked by their order among the editable fields: 0 is the e-mail field
        // and 1 is the password field.
        ComposeSupport.input(root(login), 0, "max@example.at");
        ComposeSupport.input(root(login), 1, "falsch");
        // Idling lets the typed values reach the screen state before the button click reads them.
        shadowOf(login.getMainLooper()).idle();
        ComposeSupport.click(root(login), "Anmelden");
        String told = login.getString(R.string.login_int_failed);
        shows(login, told);
        // After the refused login, no account is stored on the device.
        assertFalse(new AccountManagerWrapper(login).isExistAccount());

        // Only the password is typed again; the e-mail typed earlier is still in the screen's
        // state.
        ComposeSupport.input(root(login), 1, "geheim123");
        shadowOf(login.getMainLooper()).idle();
        ComposeSupport.click(root(login), "Anmelden");
        // A successful login finishes the screen with RESULT_OK and stores an account named after
        // the e-mail address.
        AppTestSupport.idleUntil(login::isFinishing, 10000);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("max@example.at", new AccountManagerWrapper(login).getCurrentAccount().name);
    }

    @Test
    public void appInboxAsksForConsentAndCloses() {
        AppInboxActivity inbox = AppTestSupport.openLink("examplestore://appinbox", AppInboxActivity.class);
        // The inbox first shows a consent dialog, and that dialog is the latest AlertDialog.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(inbox.getString(R.string.appinbox_consentpopup_Title), shadowOf(dialog).getTitle().toString());
        // Accepting the consent finishes the inbox activity.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(inbox.isFinishing());
    }

    @Test
    public void developerSettingsStoreTheEnvironmentOfTheNextStartAndForceTheUpdate() throws Exception {
        DeveloperSettingsActivity settings = Robolectric.buildActivity(DeveloperSettingsActivity.class).setup().get();
        // The label is built the way the screen shows it: the environment's name followed by its
        // URL in brackets.
        String dev = "Dev (" + Environments.INSTANCE.getDEV().getUrl() + ")";
        shows(settings, dev);
        ComposeSupport.click(root(settings), dev);
        // The environment and the force-update option are chosen first. The looper is then idled
        // so both choices are in state before Apply stores them.
        ComposeSupport.click(root(settings), "Force update");
        shadowOf(settings.getMainLooper()).idle();
        ComposeSupport.click(root(settings), "Apply");

        // The repository reads the same appsolution preferences the screen wrote, so these checks
        // see what the next start will use.
        DeveloperSettingsRepository repo = new DeveloperSettingsRepository(settings.getSharedPreferences("appsolution", 0));
        assertEquals(ApiMode.Dev, repo.getApiMode());
        assertEquals(Environments.INSTANCE.getDEV().getUrl(), repo.baseUrl("default"));
        // A new main screen plays the next start. Its status view becoming visible is how the
        // forced update shows.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View status = main.findViewById(R.id.statusView);
        AppTestSupport.idleUntil(() -> status.getVisibility() == View.VISIBLE, 10000);
    }

    @Test
    public void joeLoginTracksAndItsToolbarCancels() {
        Intent intent = new Intent().setClassName("at.billa.service", JoeLoginActivity.class.getName())
                .putExtra("MODE", JoeLoginMode.LINKING);
        JoeLoginActivity joe = Robolectric.buildActivity(JoeLoginActivity.class, intent).setup().get();
        // Opening the screen records login as the latest tracked state.
        assertEquals("login", MobileCore.trackedStates.get(MobileCore.trackedStates.size() - 1));
        Toolbar toolbar = joe.findViewById(R.id.toolbar);
        // The toolbar's navigation button is one of its ImageButton children, so every ImageButton
        // child is clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(joe.isFinishing());
        // Cancelling through the toolbar leaves RESULT_CANCELED as the result.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(joe).getResultCode());
    }

    @Test
    public void plasticCardIsOrderedToAValidAddress() throws Exception {
        // Ordering a card needs a logged-in account.
        AppTestSupport.login("max@example.at", "geheim123");
        Intent intent = new Intent().setClassName("at.billa.service", OrderPlasticCardActivity.class.getName());
        OrderPlasticCardActivity card = Robolectric.buildActivity(OrderPlasticCardActivity.class, intent).setup().get();
        assertEquals("jö Plastikkarte", card.getSupportActionBar().getTitle().toString());
        shows(card, "Deine jö Karte zum Einstecken");
        ComposeSupport.input(root(card), 0, "Musterstraße 1");
        // A two-digit postal code breaks the four-digit rule, so the screen shows its hint and
        // does not order.
        ComposeSupport.input(root(card), 1, "10");
        ComposeSupport.input(root(card), 2, "Wien");
        shadowOf(card.getMainLooper()).idle();
        ComposeSupport.click(root(card), "Plastikkarte bestellen");
        shows(card, "Bitte Straße, vierstellige Postleitzahl und Ort angeben.");

        // Only the postal code is changed, to four digits. The street and city typed earlier stay
        // in the form.
        ComposeSupport.input(root(card), 1, "1010");
        shadowOf(card.getMainLooper()).idle();
        ComposeSupport.click(root(card), "Plastikkarte bestellen");
        // The confirmation shows the address on two lines: the street, then the postal code and
        // the city.
        shows(card, "Musterstraße 1\n1010 Wien");
        assertTrue(ComposeSupport.texts(root(card)).contains("Plastikkarte bestellt"));
    }
}
