/*
 * Opens the info route with one CMS page id and checks both the activity type and the HTML loaded
 * into its web view.
 */
package at.billa.service.screens;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.FrameLayout;

import at.billa.service.AppTestSupport;
import at.billa.service.R;
import at.billa.service.activity.InfoActivitiy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InfoTest {

    /** "inapp/info/<id>" shows that CMS page as HTML. */
    @Test
    public void routeShowsCmsPage() throws Exception {
        AppTestSupport.previousStart();
        Activity info = AppTestSupport.open("inapp/info/4002");
        assertTrue(info instanceof InfoActivitiy);
        FrameLayout content = info.findViewById(R.id.view_content);
        // The web view is added to the content frame only once the page has loaded, so the test
        // waits for exactly one child.
        AppTestSupport.idleUntil(() -> content.getChildCount() == 1, 10000);
        // The page arrives as data through loadDataWithBaseURL rather than as a URL, so the
        // recorded data is what gets searched.
        String html = shadowOf((WebView) content.getChildAt(0)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("<h1>Der Vorteilsclub</h1>"));
        assertTrue(html, html.contains("Mit der Karte sammeln Sie Rabatte und erhalten persönliche Bons."));
    }
}
