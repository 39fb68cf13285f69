/*
 * Checks under Robolectric that the launcher finishes itself and hands over to the home screen.
 * The home screen must show its four action tiles, a non-empty bar and the Login and Filialen
 * texts somewhere in its view tree.
 */
package at.billa.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import at.billa.service.activity.MainActivity;
import at.billa.service.activity.SplashActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * The tiles and the bar come from HomeScreenData's local defaults, or from the CMS once the stand-in servers
     * (started by other tests of the JVM) answer (data.CmsTest).
     */
    @Test
    public void launcherOpensHomeScreenWithTilesAndBar() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(splash.isFinishing());

        Activity home = AppTestSupport.followStartedActivity(splash);
        assertTrue(home instanceof MainActivity);
        for (int id : new int[]{R.id.homescreen_action_one, R.id.homescreen_action_two,
                R.id.homescreen_action_three, R.id.homescreen_action_four}) {
            assertEquals(View.VISIBLE, home.findViewById(id).getVisibility());
        }
        // The bar may be filled from local defaults or from CMS data, so the test only requires a
        // non-empty adapter rather than particular entries.
        RecyclerView bar = home.findViewById(R.id.homescreen_list);
        assertTrue(bar.getAdapter().getItemCount() > 0);
        List<String> texts = AppTestSupport.visibleTexts(home.getWindow().getDecorView());
        // The text list is passed as the failure message, so a failed check prints every visible
        // text.
        assertTrue(texts.toString(), texts.contains("Login"));
        assertTrue(texts.toString(), texts.contains("Filialen"));
    }
}
