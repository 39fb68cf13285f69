/*
 * Checks newsletter subscription without a login. The address field is editable, an invalid
 * address gives the e-mail error toast, and a valid one succeeds. It reuses NewsletterTest's
 * helpers to wait for the topic list, read a checkbox and submit through the privacy dialog, and
 * it uses the same h780dp qualifier.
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
public class NewsletterAnonymousTest {

    /** Anonymous users subscribe with the typed address, which must be an e-mail address. */
    @Test
    public void anonymousSubscriptionNeedsEmail() throws Exception {
        AppTestSupport.previousStart();
        Activity newsletter = AppTestSupport.open("inapp/newsletter");
        RecyclerView list = NewsletterTest.topics(newsletter);
        EditText email = newsletter.findViewById(R.id.edit_text);
        assertTrue(email.isEnabled());
        // Ticking row 3 gives the submission a selected topic, so the address check is what
        // decides the outcome.
        NewsletterTest.box(list, 3).setChecked(true);

        email.setText("kein-mail");
        NewsletterTest.submitAndAgree(newsletter);
        // The toast follows the submission asynchronously, so the text is waited for rather than
        // read once.
        AppTestSupport.idleUntil(() -> NewsletterTest.string(R.string.error_email).equals(ShadowToast.getTextOfLatestToast()), 5000);

        // The same selection is sent again and only the address differs, so the success is due to
        // the valid address.
        email.setText("leserin@example.at");
        NewsletterTest.submitAndAgree(newsletter);
        AppTestSupport.idleUntil(() -> NewsletterTest.string(R.string.subscribe_newsletter_success).equals(ShadowToast.getTextOfLatestToast()), 10000);
    }
}
