/*
 * After logging in, opens the loyalty points screen and checks the member's point count and the
 * campaign title.
 */
package at.billa.service.screens;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import at.billa.service.AppTestSupport;
import at.billa.service.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VtcLoyaltyPointsTest {

    /** The member's points and the name of the points campaign from the CMS. */
    @Test
    public void pointsOfTheMember() throws Exception {
        AppTestSupport.login("max@example.at", "geheim123");
        Activity vtc = AppTestSupport.open("inapp/vtc/points/false");
        TextView value = AppTestSupport.view(vtc, R.id.vtcLoyaltyValue);
        // contentEquals compares the CharSequence directly, so styled text still matches without
        // toString.
        AppTestSupport.idleUntil(() -> "1250".contentEquals(value.getText()), 5000);
        assertEquals("Ö-Punkte sammeln", ((TextView) vtc.findViewById(R.id.vtcLoyaltyText)).getText().toString());
    }
}
