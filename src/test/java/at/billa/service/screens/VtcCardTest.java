/*
 * After logging in, opens the club card screen through its route. It waits up to 10 s for the card
 * image to become a BitmapDrawable, then checks the bitmap, the card number, the member's name and
 * full window brightness. Last, it checks that the voucher button adds VtcVouchersListFragment.
 */
package at.billa.service.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import at.billa.service.AppTestSupport;
import at.billa.service.R;
import at.billa.service.fragment.vtc.VtcVouchersListFragment;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VtcCardTest {

    /** The club card shows the member, the card number and the barcode image the server sent, at full brightness. */
    @Test
    public void cardShowsBarcodeImageAndMember() throws Exception {
        AppTestSupport.login("max@example.at", "geheim123");
        Activity vtc = AppTestSupport.open("inapp/vtc/card/false");
        ImageView card = AppTestSupport.view(vtc, R.id.vtc_card_imageview);
        // instanceof is false while the drawable is null or another type, so this waits until the
        // server's image has been set.
        AppTestSupport.idleUntil(() -> card.getDrawable() instanceof BitmapDrawable, 10000);
        // A width above zero rules out an empty bitmap.
        assertTrue(((BitmapDrawable) card.getDrawable()).getBitmap().getWidth() > 0);
        assertEquals("9250000012348", ((TextView) vtc.findViewById(R.id.card_ean)).getText().toString());
        List<String> texts = AppTestSupport.visibleTexts(vtc.findViewById(R.id.content));
        assertTrue(texts.toString(), texts.contains("Max Mustermann"));
        // A delta of 0 requires the exact override value, not merely a bright setting.
        assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL, vtc.getWindow().getAttributes().screenBrightness, 0f);

        vtc.findViewById(R.id.vtc_voucher_button).performClick();
        // fragment returns null until the transaction adding the voucher list has run.
        AppTestSupport.idleUntil(() -> AppTestSupport.fragment(vtc, VtcVouchersListFragment.class) != null, 5000);
    }
}
