/*
 * Drives the voucher screen under Robolectric: after a login it opens the voucher list by its
 * in-app path, checks both sections' order and validity texts, expands the collapsed section,
 * opens one bon in the details pager and then its image full screen. Each step taps a row or page
 * that the step before made visible, and every wait polls with a millisecond limit because content
 * arrives after the activity starts.
 */
package at.billa.service.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import at.billa.service.AppTestSupport;
import at.billa.service.R;
import at.billa.service.activity.FullScreenActivity;
import at.billa.service.fragment.vtc.VtcVoucherDetailsFragment;
import at.billa.service.importer.vtc.VtcDataEntityManager;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The h780dp qualifier fixes the screen height, which decides how many rows the list attaches, so
 * the asserted text lists depend on it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h780dp")
public class VtcVouchersTest {

    /**
     * Only attached children are searched, and the first whose visible texts include the text
     * exactly is returned; otherwise the AssertionError fails the test with the missing text.
     */
    private static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppTestSupport.visibleTexts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** Sections with validity texts; an item opens the details pager, whose image opens full screen. */
    @Test
    public void voucherListDetailsAndFullScreen() throws Exception {
        AppTestSupport.login("max@example.at", "geheim123");
        Activity vtc = AppTestSupport.open("inapp/vtc/voucher/false");
        RecyclerView list = AppTestSupport.view(vtc, R.id.vouchers_list);
        AppTestSupport.idleUntil(() -> AppTestSupport.visibleTexts(list).contains("Allgemeine Bons"), 10000);
        // personal section open (discount-collector bon first, then by end date), general section collapsed
        assertEquals(List.of("Persönliche Bons", "3 Bons", "Rabatt-Sammler: 15% Rabatt auf Ihren Einkauf", "Unbegrenzt gültig",
                "Doppelte Ö-Punkte", "Noch 6 Tage gültig", "-25% auf Kaffee", "Noch 11 Tage gültig", "Allgemeine Bons", "3 Bons"),
                AppTestSupport.visibleTexts(list));
        assertEquals(0, new VtcDataEntityManager(vtc).getNewVoucherCount());

        row(list, "Allgemeine Bons").performClick();
        AppTestSupport.idleUntil(() -> AppTestSupport.visibleTexts(list).contains("-25% auf alle Kaffees"), 5000);
        // Rows 0 to 7 hold the personal header, its count and three bons with validity texts, so
        // the general header starts at index 8 and its eight texts fill 8 to 15.
        assertEquals(List.of("Allgemeine Bons", "3 Bons", "-30% auf Grillfleisch", "Noch 7 Tage gültig", "-25% auf alle Kaffees",
                "Noch 12 Tage gültig", "5 € Willkommensbon", "Noch 20 Tage gültig"), AppTestSupport.visibleTexts(list).subList(8, 16));

        row(list, "-25% auf alle Kaffees").performClick();
        AppTestSupport.idleUntil(() -> AppTestSupport.fragment(vtc, VtcVoucherDetailsFragment.class) != null, 5000);
        ViewPager pager = vtc.findViewById(R.id.viewPagerDetails);
        // Index 4 is the tapped bon's place among all six in list order: three personal bons at 0
        // to 2, the grill bon at 3, the coffee bon at 4.
        assertEquals(4, pager.getCurrentItem());
        // If no attached page's description starts with the title, page stays null and the click
        // below throws a NullPointerException.
        View page = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (String.valueOf(pager.getChildAt(i).getContentDescription()).startsWith("-25% auf alle Kaffees")) {
                page = pager.getChildAt(i);
            }
        }
        page.performClick();
        FullScreenActivity full = AppTestSupport.followStarted(vtc, FullScreenActivity.class);
        ImageView voucher = (ImageView) ((ViewGroup) full.findViewById(android.R.id.content)).getChildAt(0);
        AppTestSupport.idleUntil(() -> voucher.getDrawable() != null, 5000);
        assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL, full.getWindow().getAttributes().screenBrightness, 0f);
        voucher.performClick();
        assertTrue(full.isFinishing());
    }
}
