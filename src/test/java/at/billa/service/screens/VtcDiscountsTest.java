/*
 * After logging in, opens the discount collector screen through its route. It waits until the
 * third tier text is filled, then checks the revenue, the current and next discount, and the tier
 * list. It then opens the bon's details and checks the first pager page's content description.
 */
package at.billa.service.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import at.billa.service.AppTestSupport;
import at.billa.service.R;
import at.billa.service.fragment.vtc.VtcVoucherDetailsFragment;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VtcDiscountsTest {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Revenue and discount levels from the customer's pools, the tiers from the CMS; the bon opens its details. */
    @Test
    public void discountCollectorShowsRevenueTiersAndBon() throws Exception {
        AppTestSupport.login("max@example.at", "geheim123");
        Activity vtc = AppTestSupport.open("inapp/vtc/discount/false");
        TextView third = AppTestSupport.view(vtc, R.id.discount_revenue_third);
        // An empty third tier means the tiers have not been bound yet; the wait allows up to 10 s
        // for both requests.
        AppTestSupport.idleUntil(() -> third.getText().length() > 0, 10000);
        // The expected values follow the test server's pool data: revenue 185, current discount
        // 15%, next 10%.
        assertEquals("€ 185", text(vtc, R.id.revenue_value));
        assertEquals("15%", text(vtc, R.id.card_percent_now_value));
        assertEquals("10%", text(vtc, R.id.card_percent_next_value));
        // Tiers appear as alternating threshold and percentage texts, in ascending order, and
        // nothing else may be visible in the container.
        assertEquals(List.of("ab € 100", "10%", "ab € 200", "15%", "ab € 300", "20%"),
                AppTestSupport.visibleTexts(vtc.findViewById(R.id.discount_container_revenues)));

        View bon = vtc.findViewById(R.id.discount_voucher_layout);
        assertEquals(View.VISIBLE, bon.getVisibility());
        bon.performClick();
        AppTestSupport.idleUntil(() -> AppTestSupport.fragment(vtc, VtcVoucherDetailsFragment.class) != null, 5000);
        ViewPager pager = vtc.findViewById(R.id.viewPagerDetails);
        // The pager has no children until its adapter has created the first page.
        AppTestSupport.idleUntil(() -> pager.getChildCount() > 0, 5000);
        assertEquals(0, pager.getCurrentItem());
        // The first page, index 0, must describe the 15% discount bon.
        assertTrue(String.valueOf(pager.getChildAt(0).getContentDescription()).startsWith("Rabatt-Sammler: 15%"));
    }
}
