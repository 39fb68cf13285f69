/*
 * After logging in, opens the savings screen and checks the pool amount in euros and the label
 * with the current year.
 */
package at.billa.service.screens;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import at.billa.service.AppTestSupport;
import at.billa.service.R;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VtcSavingTest {

    /** The savings pool (4599 cents) shows in euros for this year. */
    @Test
    public void savingsOfThisYear() throws Exception {
        AppTestSupport.login("max@example.at", "geheim123");
        Activity vtc = AppTestSupport.open("inapp/vtc/savings/false");
        TextView value = AppTestSupport.view(vtc, R.id.vtcSavingsValue);
        AppTestSupport.idleUntil(() -> value.getText().length() > 0, 5000);
        // The pool's 4599 cents are shown as euros with a dot and two decimals: 4599 / 100 =
        // 45.99.
        assertEquals("€ 45.99", value.getText().toString());
        // The year in the label comes from the clock, so the expected text is built the same way.
        assertEquals("Ihre Ersparnis " + Calendar.getInstance().get(Calendar.YEAR),
                ((TextView) vtc.findViewById(R.id.vtcSavingsLabel)).getText().toString());
    }
}
