package at.billa.service.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import at.billa.service.AppTestSupport;
import at.billa.service.R;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CodeReaderTest {

    @Before
    public void grantCamera() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    /** Hands a decoded code to the scanner view's result handler, as the scanner library does on the main thread. */
    static void scan(Activity reader, String text, BarcodeFormat format) throws Exception {
        ZXingScannerView scanner = reader.findViewById(R.id.barcode_zxing_view);
        Field handler = ZXingScannerView.class.getDeclaredField("mResultHandler");
        handler.setAccessible(true);
        ((ZXingScannerView.ResultHandler) handler.get(scanner)).handleResult(new Result(text, null, null, format));
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** An EAN-13 is looked up in the biz API: name, amount, brand logo, image (tap → full screen) and the four tabs. */
    @Test
    public void scannedEanShowsProduct() throws Exception {
        Activity reader = AppTestSupport.open("inapp/barcode");
        scan(reader, "9001234000041", BarcodeFormat.EAN_13);
        AppTestSupport.idleUntil(() -> reader.findViewById(R.id.barcode_product_name) != null, 8000);
        assertEquals("Jamie Oliver Pesto Rosso", text(reader, R.id.barcode_product_name));
        assertEquals("190 Gramm", text(reader, R.id.barcode_product_amount));
        assertEquals(R.drawable.jamie, shadowOf(((ImageView) reader.findViewById(R.id.barcode_logo)).getDrawable()).getCreatedFromResId());
        ViewPager tabs = reader.findViewById(R.id.barcode_viewpager);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getAdapter().getCount(); i++) {
            titles.add(String.valueOf(tabs.getAdapter().getPageTitle(i)));
        }
        assertEquals(List.of("Info", "Nährwerte", "Allergene", "Zutaten"), titles);
        tabs.setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppTestSupport.visibleTexts(tabs).toString(), AppTestSupport.visibleTexts(tabs).toString().contains("Cashewkerne"));

        reader.findViewById(R.id.barcode_image).performClick();
        Intent full = shadowOf(reader).getNextStartedActivity();
        assertTrue(full.getStringExtra("INTENT_EXTRA_URL"), full.getStringExtra("INTENT_EXTRA_URL").contains("00-428804"));
    }

    /** A QR code shows its text; an EAN the API does not know shows the unknown-product message. */
    @Test
    public void qrTextAndUnknownProduct() throws Exception {
        Activity reader = AppTestSupport.open("inapp/barcode");
        scan(reader, "https://www.example.at/aktion", BarcodeFormat.QR_CODE);
        assertEquals(reader.getString(R.string.reader_qrcode_title), text(reader, R.id.barcode_title));
        assertEquals("https://www.example.at/aktion", text(reader, R.id.barcode_description));

        scan(reader, "9009999999999", BarcodeFormat.EAN_13);
        AppTestSupport.idleUntil(() -> text(reader, R.id.barcode_description).startsWith("9009999999999"), 8000);
        assertEquals(reader.getString(R.string.reader_product_title), text(reader, R.id.barcode_title));
        assertEquals("9009999999999" + reader.getString(R.string.reader_product_description), text(reader, R.id.barcode_description));
    }

    /** The toolbar's info icon opens the code reader's CMS info page. */
    @Test
    public void infoIconShowsCmsPage() throws Exception {
        Activity reader = AppTestSupport.open("inapp/barcode");
        reader.findViewById(R.id.custom_toolbar_icon_wrap).performClick();
        AppTestSupport.idleUntil(() -> {
            ViewGroup content = reader.findViewById(R.id.view_content);
            return content != null && content.getChildCount() == 1;
        }, 8000);
        WebView page = (WebView) ((ViewGroup) reader.findViewById(R.id.view_content)).getChildAt(0);
        String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("So funktioniert der Code-Reader"));
    }
}
