package at.billa.service.screens;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.graphics.drawable.BitmapDrawable;

import at.billa.service.AppTestSupport;
import at.billa.service.R;
import at.billa.service.activity.FullScreenActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import uk.co.senab.photoview.PhotoView;

@RunWith(RobolectricTestRunner.class)
public class FullScreenTest {

    /** A product picture (as the code reader's result opens it) is shown zoomable. The voucher form: VtcVouchersTest. */
    @Test
    public void productImageInPhotoView() throws Exception {
        AppTestSupport.server();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FullScreenActivity.class)
                .putExtra("INTENT_EXTRA_URL", "http://127.0.0.1:8089/files/artikel/00-428801_01__600x600.jpg");
        FullScreenActivity full = Robolectric.buildActivity(FullScreenActivity.class, intent).setup().get();
        PhotoView photo = full.findViewById(R.id.iv_photo);
        // Picasso hands finished pictures to the main thread in batches every 200 ms of (Robolectric's) clock time
        AppTestSupport.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return photo.getDrawable() instanceof BitmapDrawable;
        }, 10000);
        assertEquals(600, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
    }
}
