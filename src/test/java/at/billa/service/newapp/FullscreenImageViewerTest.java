/*
 * Opens the full-screen image viewer with a server image URL as its extra. It waits until the
 * PhotoView gets a drawable, because loading happens after setup returns, and then checks the
 * drawable's intrinsic size. Finally it taps the close button and expects the activity to finish.
 */
package at.billa.service.newapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.Drawable;

import at.billa.service.AppTestSupport;

import digital.riag.appsolution.common.view.FullscreenImageViewerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import uk.co.senab.photoview.PhotoView;

/** The newest generation's full-screen image viewer: Coil loads the image of its extra, the close button finishes. */
@RunWith(RobolectricTestRunner.class)
public class FullscreenImageViewerTest {

    @Test
    public void showsTheImageOfItsExtraAndCloses() throws Exception {
        // the stand-in CMS's first image (cmsId 5001) is a 96 x 96 PNG
        String url = AppTestSupport.server().baseUrl() + "cms/images/5001";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FullscreenImageViewerActivity.class)
                .putExtra("EXTRA_IMAGE_URL", url);
        FullscreenImageViewerActivity activity =
                Robolectric.buildActivity(FullscreenImageViewerActivity.class, intent).setup().get();
        PhotoView photo = activity.findViewById(at.billa.service.R.id.iv_fullscreen_image);
        // setup returns before the image arrives, so the drawable is polled for up to ten seconds.
        AppTestSupport.idleUntil(() -> photo.getDrawable() != null, 10000);
        Drawable shown = photo.getDrawable();
        // Both intrinsic dimensions must match the served image's size for the test to pass.
        assertEquals(96, shown.getIntrinsicWidth());
        assertEquals(96, shown.getIntrinsicHeight());

        // performClick runs the listener synchronously, so isFinishing is already set when it is
        // checked.
        activity.findViewById(at.billa.service.R.id.close_button).performClick();
        assertTrue(activity.isFinishing());
    }
}
