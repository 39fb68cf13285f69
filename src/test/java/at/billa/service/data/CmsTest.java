/*
 * Checks CMS-driven content against the local servers, which are started once per class. The home
 * screen test idles until the bar shows a CMS label and the container background is a bitmap. It
 * then compares the first four bar labels, the background's size and a tile text. The info test
 * grants camera access, opens the code reader route and clicks the toolbar icon. It then reads the
 * HTML last loaded into the WebView placed in the content frame. The voucher test builds a CMS
 * paragraph by hand and converts it without any server.
 */
package at.billa.service.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import at.billa.service.AppTestSupport;
import at.billa.service.R;
import at.billa.service.cms.getcmscontent.model.GetCmsContentMetaInfos;
import at.billa.service.cms.getcmscontent.model.GetCmsContentParagraph;
import at.billa.service.cms.getcmscontent.utils.GetCmsContentUtils;
import at.billa.service.importer.vtc.model.Voucher;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** CMS content (GetCmsContentTask, CmsTask, Config, HomeScreenConfigFactory) and CMS images (CmsImageLoader). */
@RunWith(RobolectricTestRunner.class)
public class CmsTest {

    @BeforeClass
    public static void servers() {
        AppTestSupport.server();
    }

    /**
     * The quick bar follows the CMS page StartScreenQuickBarConfig, leaving out its second entry (billaradio) whose
     * visibility range has ended; its first entry and the background are CMS images.
     */
    @Test
    public void homeScreenShowsTilesBarAndBackgroundFromTheCms() throws Exception {
        Activity home = AppTestSupport.open(null);
        RecyclerView bar = home.findViewById(R.id.homescreen_list);
        View root = home.findViewById(R.id.container);
        // Both conditions are awaited together because the bar labels and the background image
        // arrive separately. Waiting on only one could leave the other still unloaded when the
        // assertions run.
        AppTestSupport.idleUntil(() -> AppTestSupport.visibleTexts(bar).contains("Rezepte")
                && root.getBackground() instanceof BitmapDrawable, 10000);

        List<String> labels = AppTestSupport.visibleTexts(bar);
        // Only the first four labels are compared, so any further bar entries do not affect the
        // result.
        assertEquals(List.of("Rezepte", "Flugblatt", "Einkaufsliste", "Filialfinder"), labels.subList(0, 4));
        assertEquals(360, ((BitmapDrawable) root.getBackground()).getBitmap().getWidth());
        assertEquals(640, ((BitmapDrawable) root.getBackground()).getBitmap().getHeight());
        List<String> tiles = AppTestSupport.visibleTexts(home.findViewById(R.id.homescreen_action_two));
        assertTrue(tiles.toString(), tiles.contains("Bons"));
    }

    /** The code reader's info icon opens the CMS page named by the properties, rendered into infoTemplate.html. */
    @Test
    public void infoPageRendersTheCmsPageIntoTheTemplate() throws Exception {
        // Camera permission is granted on the shadow application before the reader route opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity reader = AppTestSupport.open("inapp/barcode");
        reader.findViewById(R.id.custom_toolbar_icon_wrap).performClick();
        // The content frame may not exist yet or may still be empty. The condition therefore
        // checks for null first and then waits for exactly one child, the WebView read below.
        AppTestSupport.idleUntil(() -> {
            FrameLayout content = reader.findViewById(R.id.view_content);
            return content != null && content.getChildCount() == 1;
        }, 10000);
        WebView page = (WebView) ((FrameLayout) reader.findViewById(R.id.view_content)).getChildAt(0);
        // The shadow keeps the data of the last loadDataWithBaseURL call, which is the rendered
        // template.
        String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.startsWith("<!DOCTYPE html>"));
        assertTrue(html, html.contains("<h1>So funktioniert der Code-Reader</h1><div class='content'>Halten Sie die Kamera"));
        assertTrue(html, html.contains("<h1>Welche Daten?</h1>"));
    }

    /** A general voucher whose end date is not day.month.year still becomes a voucher, without that bound. */
    @Test
    public void voucherWithAnUnreadableDateKeepsTheOtherBound() {
        // The start date uses day.month.year, while the end date uses slashes, which the converter
        // does not read as a date.
        GetCmsContentParagraph paragraph = GetCmsContentParagraph.builder().withHeadline("Bon").withLongtext("GV-1")
                .withImages(List.of()).withMetaInfos(List.of(
                        GetCmsContentMetaInfos.builder().withName("BillaAPP-VisibilityStartDate").withValue("01.12.2026").build(),
                        GetCmsContentMetaInfos.builder().withName("BillaAPP-VisibilityEndDate").withValue("31/12/2026").build()))
                .build();
        Voucher voucher = GetCmsContentUtils.getVoucher(paragraph);
        // 0 marks the end bound that could not be read, while the readable start date still yields
        // a positive time.
        assertEquals(0, voucher.getValidUntil());
        assertTrue(voucher.getValidFrom() > 0);
    }
}
