/*
 * Tests a logged-in member changing newsletter topics and holds static helpers that
 * NewsletterAnonymousTest also uses. topics waits for the loaded list, box reads a row's checkbox,
 * submitAndAgree submits and confirms the privacy dialog, and string reads app resources. After
 * the change, the customer is fetched from the server again so the stored topic ids can be
 * compared.
 */
package at.billa.service.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import at.billa.service.AppTestSupport;
import at.billa.service.R;
import at.billa.service.importer.login.CustomerTask;
import at.billa.service.importer.newsletter.Topic;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h780dp")
public class NewsletterTest {

    static RecyclerView topics(Activity newsletter) throws Exception {
        RecyclerView list = newsletter.findViewById(R.id.list);
        // Four child rows plus an enabled submit button mean the topics are loaded and bound; the
        // h780dp qualifier makes the screen tall enough for all four rows to be children.
        AppTestSupport.idleUntil(() -> list.getChildCount() == 4 && newsletter.findViewById(R.id.btn_submit).isEnabled(), 10000);
        return list;
    }

    static CheckBox box(RecyclerView list, int row) {
        // row indexes attached child views, so it only works for rows that are laid out.
        return list.getChildAt(row).findViewById(R.id.checkbox);
    }

    /** Submitting asks about privacy first; "yes" sends the change. */
    static void submitAndAgree(Activity newsletter) {
        newsletter.findViewById(R.id.btn_submit).performClick();
        // Takes the latest alert as the privacy dialog, which relies on the click showing that
        // dialog at once.
        AlertDialog privacy = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(privacy).getMessage().toString().contains("Datenschutz"));
        privacy.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** A member's topics are ticked; the changes are subscribed and unsubscribed on the account. */
    @Test
    public void memberChangesTopics() throws Exception {
        AppTestSupport.login("max@example.at", "geheim123");
        Activity newsletter = AppTestSupport.open("inapp/newsletter");
        RecyclerView list = topics(newsletter);
        assertEquals(List.of("Angebote & Aktionen", "Rezepte & Ideen", "Vorteilsclub News", "Gewinnspiele"),
                AppTestSupport.visibleTexts(list));
        assertEquals("max@example.at", ((EditText) newsletter.findViewById(R.id.edit_text)).getText().toString());
        // Initial state: rows 0 and 2 are ticked and row 1 is not.
        assertTrue(box(list, 0).isChecked() && !box(list, 1).isChecked() && box(list, 2).isChecked());

        // Clicking a row root toggles it: row 1 becomes ticked and row 2 unticked, leaving rows 0
        // and 1 selected.
        list.getChildAt(1).findViewById(R.id.setting_newsletter_item_root).performClick();
        list.getChildAt(2).findViewById(R.id.setting_newsletter_item_root).performClick();
        submitAndAgree(newsletter);
        AppTestSupport.idleUntil(() -> string(R.string.subscribe_newsletter_success).equals(ShadowToast.getTextOfLatestToast()), 10000);
        List<Integer> ids = new ArrayList<>();
        for (Topic t : new CustomerTask().updateCustomer(newsletter).getNewsletterTopics()) {
            ids.add(t.getTopicId());
        }
        // The server then holds topic ids 1 and 2, in the order updateCustomer returns them.
        assertEquals(List.of(1, 2), ids);
    }
}
