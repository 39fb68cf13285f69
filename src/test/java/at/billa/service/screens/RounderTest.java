/*
 * Tests the permanent round-up switch on the club screen for a logged-in member. openRounder logs
 * in, opens the round-up route and returns the switch, handing the activity out through a
 * one-element array. Each change is checked first by its toast and then by reading the customer
 * from the server again. With the server stopped, the switch must return to the stored state.
 */
package at.billa.service.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CompoundButton;
import android.widget.TextView;

import at.billa.service.AppTestSupport;
import at.billa.service.R;
import at.billa.service.importer.login.LoginHelper;
import at.billa.service.importer.login.CustomerTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RounderTest {

    /**
     * out needs at least one slot; slot 0 receives the opened activity.
     */
    private static CompoundButton openRounder(Activity[] out) throws Exception {
        AppTestSupport.login("max@example.at", "geheim123");
        Activity vtc = AppTestSupport.open("inapp/vtc/rounder/false");
        out[0] = vtc;
        return AppTestSupport.view(vtc, R.id.vtc_rounder_toggle);
    }

    /** Switching permanent round-up off and on again is sent to the server; the amounts come from the pools. */
    @Test
    public void switchChangesStateOnServer() throws Exception {
        Activity[] vtc = new Activity[1];
        CompoundButton toggle = openRounder(vtc);
        TextView sum = vtc[0].findViewById(R.id.rounder_action_value);
        // The amount views fill after loading, so the check waits for text first.
        AppTestSupport.idleUntil(() -> sum.getText().length() > 0, 5000);
        // Non-breaking spaces from the currency formatting become plain spaces, and the text is
        // trimmed so it can match a literal.
        assertEquals("€ 1,37", ((TextView) vtc[0].findViewById(R.id.vtc_rounder_value)).getText().toString().replace('\u00a0', ' ').trim());
        assertTrue(toggle.isChecked());

        toggle.setChecked(false);
        String stopped = RuntimeEnvironment.getApplication().getString(R.string.rounder_stop_use_permanent_success);
        AppTestSupport.idleUntil(() -> stopped.equals(ShadowToast.getTextOfLatestToast()), 5000);
        // A fresh updateCustomer call reads the server's state rather than the switch's.
        assertFalse(new CustomerTask().updateCustomer(vtc[0]).isUsePermanentRound());

        toggle.setChecked(true);
        String started = RuntimeEnvironment.getApplication().getString(R.string.rounder_use_permanent_success);
        AppTestSupport.idleUntil(() -> started.equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertTrue(new CustomerTask().updateCustomer(vtc[0]).isUsePermanentRound());
    }

    /** Without a connection the switch goes back to the stored state and the user is told. */
    @Test
    public void failedCallRevertsSwitch() throws Exception {
        Activity[] vtc = new Activity[1];
        CompoundButton toggle = openRounder(vtc);
        // Stopping the server makes the call fail; the finally block restarts it even if an
        // assertion fails.
        AppTestSupport.stopServer();
        try {
            toggle.setChecked(false);
            String failed = RuntimeEnvironment.getApplication().getString(R.string.rounder_stop_use_permanent_error);
            AppTestSupport.idleUntil(() -> failed.equals(ShadowToast.getTextOfLatestToast()), 10000);
            assertTrue(toggle.isChecked());
            // The stored user keeps permanent round-up on, matching the reverted switch.
            assertTrue(LoginHelper.getInstance(vtc[0]).getUser().isUsePermanentRound());
        } finally {
            AppTestSupport.server();
        }
    }
}
