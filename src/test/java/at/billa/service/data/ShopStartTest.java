package at.billa.service.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import androidx.work.impl.WorkManagerImpl;

import at.billa.service.AppTestSupport;
import at.billa.shopping.BaseActivity;
import at.billa.shopping.BillaApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The one start runs the shop's start-up after the legacy one; the shop's screens refresh the customer's account. */
@RunWith(RobolectricTestRunner.class)
public class ShopStartTest {

    /** A shop screen on BaseActivity. */
    public static class ShopScreen extends BaseActivity {
    }

    @Test
    public void startSetsUpWorkManagerAndResumedShopScreenRefreshesTheLoggedInAccount() throws Exception {
        BillaApplication app = (BillaApplication) RuntimeEnvironment.getApplication();
        assertSame(app.workerFactory, WorkManagerImpl.getInstance(app).getConfiguration().getWorkerFactory());

        // logged in on the legacy login, the shop screen's resume gets the customer's cart from the shop API
        AppTestSupport.login("max@example.at", "geheim123");
        ShopScreen screen = Robolectric.buildActivity(ShopScreen.class).setup().get();
        SharedPreferences account = app.getSharedPreferences("shop_account", 0);
        AppTestSupport.idleUntil(() -> account.contains("cartId"), 10000);
        String cartId = account.getString("cartId", null);
        assertNotNull(cartId);
        // the next refresh sends that cart and keeps it
        assertTrue(screen.accountController.refreshAccount(screen, false).blockingGet());
        assertEquals(cartId, account.getString("cartId", null));
    }
}
