/*
 * Checks the EAN lookup that follows a scan in the code reader. The scan helper grants camera
 * access, starts the launcher with the barcode route and follows it to the reader. It then feeds a
 * ZXing EAN-13 result straight into the BarcodeReaderFragment, without the camera. Each test idles
 * until the lookup's outcome has reached the screen. For a known code that is the article name,
 * amount, picture and food values; for an unknown code it is the not-found texts.
 */
package at.billa.service.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import at.billa.service.AppTestSupport;
import at.billa.service.R;
import at.billa.service.activity.SplashActivity;
import at.billa.service.fragment.barcode.BarcodeReaderFragment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** EAN lookup (EanTask) from the code reader's scan result. */
@RunWith(RobolectricTestRunner.class)
public class EanTest {

    @BeforeClass
    public static void servers() {
        AppTestSupport.server();
    }

    /** Opens the code reader and hands it a scanned EAN-13 through the scanner's result handler. */
    static FragmentActivity scan(String ean) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The route extra makes the launcher open the code reader instead of the home screen.
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class).putExtra("route", "inapp/barcode");
        FragmentActivity reader = (FragmentActivity) AppTestSupport.followStartedActivity(Robolectric.buildActivity(SplashActivity.class, launch).setup().get());
        // The fragment is found by type among the reader's attached fragments; the Optional's get
        // throws if none is attached.
        BarcodeReaderFragment scanner = (BarcodeReaderFragment) reader.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof BarcodeReaderFragment).findFirst().get();
        // Only the text and the format are filled in; the raw bytes and result points are null.
        scanner.handleResult(new Result(ean, null, null, BarcodeFormat.EAN_13));
        return reader;
    }

    /** The result shows the article, its picture and the earliest food information (64 kcal, not the newer 65). */
    @Test
    public void scannedEanShowsTheArticleWithPictureAndFoodInformation() throws Exception {
        FragmentActivity reader = scan("9001234000010");
        // The image view may not be inflated yet, so the condition checks for null before casting.
        // A BitmapDrawable means the picture has loaded.
        AppTestSupport.idleUntil(() -> reader.findViewById(R.id.barcode_image) != null
                && ((ImageView) reader.findViewById(R.id.barcode_image)).getDrawable() instanceof BitmapDrawable, 10000);
        List<String> texts = AppTestSupport.visibleTexts(reader.getWindow().getDecorView());
        assertEquals("Clever Vollmilch 3,5%", ((TextView) reader.findViewById(R.id.barcode_product_name)).getText().toString());
        assertEquals("1 Liter", ((TextView) reader.findViewById(R.id.barcode_product_amount)).getText().toString());
        // Food values are matched in the screen's own number formatting, for example 64.0kcal and
        // 3.5g.
        assertTrue(texts.toString(), texts.contains("64.0kcal"));
        assertTrue(texts.toString(), texts.contains("Fett") && texts.contains("3.5g"));
    }

    /** The biz API answers 404 for an EAN it does not know: the reader says the product is not stocked. */
    @Test
    public void unknownEanShowsProductNotFound() throws Exception {
        FragmentActivity reader = scan("9001234999999");
        // The check waits for the not-found headline first. The line naming the EAN is then read
        // from the same view tree.
        AppTestSupport.idleUntil(() -> AppTestSupport.visibleTexts(reader.getWindow().getDecorView()).contains("Produkt nicht gefunden"), 10000);
        assertTrue(AppTestSupport.visibleTexts(reader.getWindow().getDecorView())
                .contains("9001234999999 ist leider nicht in unserem Sortiment."));
    }
}
