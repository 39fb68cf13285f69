package at.billa.service.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import at.billa.service.AppTestSupport;
import at.billa.service.activity.MainActivity;

import java.time.LocalDate;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The update and rating dialogs of at.calralin.appdialog (DialogHandler, DialogManager) on the home screen. */
@RunWith(RobolectricTestRunner.class)
public class DialogTest {

    private static final String RATING = "Gefällt Ihnen die BILLA App? Wir freuen uns über Ihre Bewertung.";
    private static final String UPDATE = "Eine neue Version der BILLA App ist verfügbar.";

    @BeforeClass
    public static void servers() {
        AppTestSupport.server();
    }

    /** Starts the home screen and returns the dialog it shows once the dialog config is in, or null. */
    private static AlertDialog start(boolean expectDialog) throws Exception {
        ShadowAlertDialog.reset();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        if (expectDialog) {
            AppTestSupport.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000);
        } else {
            AppTestSupport.idleUntilQuiet();
        }
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** First start: the rating dialog. "Jetzt bewerten" opens the app's store page, and it is not asked again. */
    @Test
    public void homeScreenAsksForARatingAndRatingOpensTheStorePage() throws Exception {
        AlertDialog rating = start(true);
        assertEquals(RATING, message(rating));
        assertEquals("Jetzt bewerten", rating.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("Später", rating.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
        assertEquals("Abbrechen", rating.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        press(rating, AlertDialog.BUTTON_POSITIVE);
        Intent store;
        do {
            store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (!Intent.ACTION_VIEW.equals(store.getAction()));
        assertEquals("market://details?id=at.billa.service", store.getDataString());

        assertNull(start(false));
    }

    /** "Später" keeps the rating dialog away on the next start (for the 14-day rating interval). */
    @Test
    public void laterKeepsTheRatingAway() throws Exception {
        press(start(true), AlertDialog.BUTTON_NEUTRAL);
        assertNull(start(false));
    }

    /**
     * A release newer than the installed versionCode, out for more than the update (7 days) and rating (14 days)
     * intervals, shows the update dialog instead of the rating; cancelling it leaves the next start to the rating.
     */
    @Test
    public void newerReleaseShowsTheUpdateDialogFirst() throws Exception {
        PackageInfo app = RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo("at.billa.service", 0);
        AppTestSupport.server().publishAppRelease(app.versionCode + 1, LocalDate.now().minusDays(15));
        try {
            AlertDialog update = start(true);
            assertEquals(UPDATE, message(update));
            assertEquals("Aktualisieren", update.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
            press(update, AlertDialog.BUTTON_NEGATIVE);
            assertEquals(RATING, message(start(true)));
        } finally {
            AppTestSupport.server().publishAppRelease(app.versionCode, LocalDate.now().minusDays(30));
        }
    }
}
