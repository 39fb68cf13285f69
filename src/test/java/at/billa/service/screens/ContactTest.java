/*
 * Opens the contact screen after AppTestSupport.previousStart() and checks the five visible texts
 * from the CMS page in order. Tapping the phone and feedback buttons must then start intents whose
 * tel: and mailto: data are built from the shown number and address.
 */
package at.billa.service.screens;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import at.billa.service.AppTestSupport;
import at.billa.service.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContactTest {

    /** The contact data of the CMS page "Kontakt"; phone and e-mail open the dialer and the mail app. */
    @Test
    public void contactFromCmsWithCallAndMail() throws Exception {
        AppTestSupport.previousStart();
        Activity contact = AppTestSupport.open("inapp/contacts");
        assertEquals(List.of("Wir sind für Sie da", "Mo-Fr 08:00-18:00", "0800 123 456", "service@example.at",
                "Musterstraße 1, 2355 Wiener Neudorf"), AppTestSupport.visibleTexts(contact.findViewById(R.id.content)));

        // The number goes into the tel: URI exactly as shown, spaces included.
        contact.findViewById(R.id.contact_phone_btn).performClick();
        Intent call = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, call.getAction());
        assertEquals("tel:0800 123 456", call.getDataString());
        contact.findViewById(R.id.contact_feedback_btn).performClick();
        // The feedback button's started intent must carry the shown e-mail address as mailto:
        // data.
        assertEquals("mailto:service@example.at", shadowOf(contact).getNextStartedActivity().getDataString());
    }
}
