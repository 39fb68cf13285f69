/*
 * Robolectric tests of the newsletter screen opened by its in-app route. They cover an anonymous
 * subscription with a valid and an invalid email, and a logged-in user's change of topics. Small
 * helpers wait for the topic list, read a row's checkbox and submit through the consent dialog's
 * positive button. The result is read from the latest toast and, for the logged-in user, also from
 * the topics stored for the user.
 */
package at.billa.service.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import at.billa.service.AppTestSupport;
import at.billa.service.R;
import at.billa.service.importer.login.LoginHelper;
import at.billa.service.importer.newsletter.Topic;

import java.util.Set;
import java.util.stream.Collectors;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Newsletter topics (NewsletterTask; CustomerTask for a logged-in user) from the newsletter screen. */
@RunWith(RobolectricTestRunner.class)
public class NewsletterTest {

    @BeforeClass
    public static void servers() {
        AppTestSupport.server();
    }

    /** The server's topics, once loaded (the screen shows the first two rows). */
    private static RecyclerView topics(Activity news) throws Exception {
        RecyclerView list = news.findViewById(R.id.list);
        // The wait needs four topics in the adapter and at least two attached rows, because the
        // helpers index into child views, which exist only for laid-out rows.
        AppTestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 4 && list.getChildCount() >= 2, 10000);
        return list;
    }

    private static boolean checked(RecyclerView list, int row) {
        // The row is a child index of the RecyclerView, which matches the adapter position only
        // while the list is not scrolled.
        return ((CheckBox) list.getChildAt(row).findViewById(R.id.checkbox)).isChecked();
    }

    /** Submitting asks for the privacy consent first; "Ja" sends the choice and the screen confirms it. */
    private static void submitAndConfirm(Activity news) throws Exception {
        // The positive button is taken from the latest dialog, which must be the consent dialog
        // opened by this submit click.
        news.findViewById(R.id.btn_submit).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void anonymousSubscribeSendsTheChosenTopicsForTheEmail() throws Exception {
        Activity news = AppTestSupport.open("inapp/newsletter");
        RecyclerView list = topics(news);
        assertEquals("[Angebote & Aktionen, Rezepte & Ideen]", AppTestSupport.visibleTexts(list).toString());
        // Each click toggles a row's topic, so both visible topics end up chosen.
        list.getChildAt(0).performClick();
        list.getChildAt(1).performClick();
        ((EditText) news.findViewById(R.id.edit_text)).setText("neu@example.at");
        submitAndConfirm(news);
        // The toast comes after the server answers, so the test waits for its text instead of
        // checking right after the click.
        AppTestSupport.idleUntil(() -> "Vielen Dank! Ihre Einstellungen wurden gespeichert.".equals(ShadowToast.getTextOfLatestToast()), 10000);
    }

    @Test
    public void anonymousSubscribeWithAnInvalidEmailIsRefused() throws Exception {
        Activity news = AppTestSupport.open("inapp/newsletter");
        // One topic is chosen, so the email text is the only reason left for the refusal.
        topics(news).getChildAt(0).performClick();
        ((EditText) news.findViewById(R.id.edit_text)).setText("kein-email");
        submitAndConfirm(news);
        AppTestSupport.idleUntil(() -> "Die E-Mail-Adresse ist ungültig.".equals(ShadowToast.getTextOfLatestToast()), 5000);
    }

    /** Max holds topics 1 and 3: adding 2 and dropping 1 subscribes and unsubscribes, and his stored topics follow. */
    @Test
    public void loggedInUserSubscribesAndUnsubscribesTopics() throws Exception {
        AppTestSupport.logIn("max@example.at", "geheim123");
        Activity news = AppTestSupport.open("inapp/newsletter");
        RecyclerView list = topics(news);
        // the screen loads the topics twice (after refreshing the customer, and on the login-state event it posts)
        AppTestSupport.idleUntilQuiet();
        // Row 0 (topic 1) starts checked and row 1 (topic 2) unchecked, matching the stored topics
        // 1 and 3.
        assertTrue(checked(list, 0));
        assertFalse(checked(list, 1));
        list.getChildAt(1).performClick();
        list.getChildAt(0).performClick();
        submitAndConfirm(news);
        LoginHelper user = LoginHelper.getInstance(news);
        // Both must hold at once: the confirmation toast and stored ids {2, 3}, which is {1, 3}
        // with 2 added and 1 removed.
        AppTestSupport.idleUntil(() -> "Vielen Dank! Ihre Einstellungen wurden gespeichert.".equals(ShadowToast.getTextOfLatestToast())
                && ids(user).equals(Set.of(2, 3)), 10000);
    }

    private static Set<Integer> ids(LoginHelper user) {
        // Collects the topic ids of the user held by LoginHelper into a set, so their order does
        // not matter.
        return user.getUser().getNewsletterTopics().stream().map(Topic::getTopicId).collect(Collectors.toSet());
    }
}
