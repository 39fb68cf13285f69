/*
 * Drives the app's home, content-page, push and basket screens in Robolectric against the shop
 * server that AppTestSupport.server() returns, and asserts on the texts, dialogs and toasts a user
 * would see. Each test first logs in or touches the server, then builds an activity or follows the
 * intent an earlier screen started. It then waits on the main looper with idleUntil until the
 * expected text shows. The shopC settings live on the shared server, so resetServer restores them
 * after every test. putInCart borrows ShopCheckoutTest.basket to block until the basket controller
 * has applied a cart change.
 */
package at.billa.service.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import at.billa.service.AppTestSupport;
import at.billa.service.R;
import at.billa.shopping.SplashScreen;
import at.billa.shopping.components.contentpage.ContentPageActivity;
import at.billa.shopping.components.contentpage.ContentPageOverlayActivity;
import at.billa.shopping.components.main.MainActivity;
import at.billa.shopping.sharedprefs.AppSharedPreferences;

import java.util.List;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import android.content.DialogInterface;
import android.widget.EditText;

import at.billa.shopping.BaseApplication;
import at.billa.shopping.BillaApplication;
import at.billa.shopping.api.CartListener;
import at.billa.shopping.components.basket.coupon.CouponAddDialog;
import at.billa.shopping.components.basket.coupon.CouponOrBonRemoveDialog;
import at.billa.shopping.components.basket.ui.BasketActivity;
import at.billa.shopping.controller.BasketController;

import org.robolectric.shadows.ShadowToast;

import com.onesignal.OSNotification;
import com.onesignal.OSNotificationOpenedResult;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The shop's home screen, content pages, basket, checkout and order screens (shopC), on the stand-in shop API. */
@RunWith(RobolectricTestRunner.class)
public class ShopCTest {

    /**
     * Runs after every test, so a test that raises the minimum version or clears the overlay
     * leaves the next test the defaults: version "346000" and the "willkommen" overlay for "all",
     * shown "once".
     */
    @After
    public void resetServer() {
        AppTestSupport.server().shopC.setSetting("MinimumVersion_Android", "346000");
        AppTestSupport.server().shopC.setContentOverlay("willkommen", "all", "once");
    }

    /**
     * Reads every string under the decor view, so assertions check the whole screen rather than
     * single view ids.
     */
    private static List<String> texts(android.app.Activity activity) {
        return AppTestSupport.visibleTexts(activity.getWindow().getDecorView());
    }

    @Test
    public void homeScreenAppliesClientConfigAndShowsItsOverlayOnce() throws Exception {
        // The login comes before the splash screen, so the home screen starts with a customer; the
        // splash's started intent is then followed into MainActivity.
        AppTestSupport.login("max@example.at", "geheim123");
        MainActivity main = (MainActivity) AppTestSupport.followStartedActivity(
            Robolectric.buildActivity(SplashScreen.class).setup().get());
        // the configuration's overlay (shown once) opens with its CMS page
        AppTestSupport.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null, 10000);
        // The overlay is started by main, not by the splash screen, so main's next started intent
        // is the one turned into the overlay activity.
        ContentPageOverlayActivity overlay = AppTestSupport.followStarted(main, ContentPageOverlayActivity.class);
        AppTestSupport.idleUntil(() -> texts(overlay).contains("Willkommen im Online-Shop"), 10000);
        // The configuration loaded at start is persisted, so a fresh AppSharedPreferences shows
        // what was stored: the isMilesAndMoreEnabled flag and two delivery options.
        AppSharedPreferences prefs = new AppSharedPreferences(RuntimeEnvironment.getApplication());
        assertTrue(prefs.isMilesAndMoreEnabled());
        assertEquals(2, prefs.getDeliveryPaymentOptions().getDelivery().size());
        // the tabs: the shop tab is shown first; "more" leads to the imprint page
        assertTrue(texts(main).contains("Shop"));
        com.google.android.material.tabs.TabLayout tabs = main.findViewById(R.id.main_tabs);
        // Tab index 1 is selected at start; index 4 is the tab whose page shows "Impressum".
        assertEquals(1, tabs.getSelectedTabPosition());
        tabs.getTabAt(4).select();
        AppTestSupport.idleUntil(() -> texts(main).contains("Impressum"), 5000);
        // a second resume loads the config again, the overlay stays shown once
        Robolectric.buildActivity(MainActivity.class).setup();
        AppTestSupport.idleUntilQuiet();
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void serverMinimumVersionAboveThisBuildForcesTheUpdateDialog() throws Exception {
        // A minimum above this build's version makes the force-update dialog appear, and clearing
        // the overlay keeps an overlay activity from being started alongside it.
        AppTestSupport.server().shopC.setSetting("MinimumVersion_Android", "400000");
        AppTestSupport.server().shopC.setContentOverlay(null, null, null);
        Robolectric.buildActivity(MainActivity.class).setup();
        AppTestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null, 10000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Diese Version wird nicht mehr unterstützt. Bitte aktualisiere die App.",
            ((TextView) dialog.findViewById(R.id.force_update_message)).getText().toString());
        // The update button starts its intent from the application, so the intent is read from the
        // application's shadow, and its data is the market link for the app id.
        dialog.findViewById(R.id.force_update_button).performClick();
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=at.billa.service"), store.getData());
    }

    @Test
    public void tappedPushOpensItsUrlsScreenAboveTheHomeScreen() throws Exception {
        AppTestSupport.server();
        // the push's URL is opened as a link, which the app's launcher for its links takes
        ((BillaApplication) RuntimeEnvironment.getApplication()).getOneSignalPushTracker()
            .notificationOpened(new OSNotificationOpenedResult(new OSNotification("AGB", "billashop://content/agb")));
        // The push tracker starts the link intent from the application context, not from an
        // activity, so it is read from the application's shadow.
        Intent push = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Uri.parse("billashop://content/agb"), push.getData());
        // The push intent becomes the splash screen's launch intent, and the splash routes the
        // "content" link on to ContentPageActivity.
        Robolectric.buildActivity(SplashScreen.class, push).setup();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ContentPageActivity.class.getName(), next.getComponent().getClassName());
        ContentPageActivity page = Robolectric.buildActivity(ContentPageActivity.class, next).setup().get();
        AppTestSupport.idleUntil(() -> texts(page).contains("Gutscheincode: WILLKOMMEN10"), 10000);
        assertTrue(texts(page).contains("Allgemeine Geschäftsbedingungen"));
    }

    /** The article screens' way into the cart: the basket controller changes an amount; waits for the basket. */
    private static void putInCart(String articleId, float amount) throws Exception {
        // Passes the article id as both of changeArticleAmount's first two arguments, with the
        // remaining arguments fixed. ShopCheckoutTest.basket returns only once onBasketLoaded has
        // fired, so the cart is changed before any screen opens.
        BasketController controller = ((BaseApplication) RuntimeEnvironment.getApplication()).getAppComponent().basketController();
        ShopCheckoutTest.basket(listener -> controller.changeArticleAmount(articleId, articleId, amount, 0f, -1, true, listener, new CartListener() { }, true));
    }

    /**
     * Dialog fragments are found by their class name as tag. The helper waits up to 5000 ms for
     * the fragment, then returns its dialog so the test can reach the buttons; a dialog that is
     * not an AlertDialog would fail the cast.
     */
    private static AlertDialog dialog(FragmentActivity activity, Class<? extends DialogFragment> cls) throws Exception {
        AppTestSupport.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(cls.getName()) != null, 5000);
        return (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(cls.getName())).getDialog();
    }

    @Test
    public void basketShowsTheCartChangesAmountsAndRedeemsAndRemovesCoupons() throws Exception {
        AppTestSupport.login("anna@example.at", "passwort1");
        // Two litres put in the cart show "€ 2,38", so € 1,19 each; with three litres the line is
        // € 3,57, and adding the € 2,90 fee gives € 6,47.
        putInCart("00-420001", 2f);
        BasketActivity basket = Robolectric.buildActivity(BasketActivity.class,
            BasketActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        AppTestSupport.idleUntil(() -> texts(basket).contains("€ 2,38"), 10000);
        assertTrue(texts(basket).contains("BILLA Vollmilch 3,5 % 1 l"));
        // + sets the amount to 3: line and totals follow (service fee € 2,90)
        basket.findViewById(R.id.basket_article_increase).performClick();
        AppTestSupport.idleUntil(() -> texts(basket).contains("€ 3,57"), 10000);
        assertTrue(texts(basket).contains("€ 6,47"));
        // an unknown code: the server's message; a valid one: the coupon row and the discount
        clickText(basket, "Gutschein einlösen");
        AlertDialog add = dialog(basket, CouponAddDialog.class);
        ((EditText) add.findViewById(R.id.coupon_input)).setText("falsch");
        // The server's rejection repeats the entered code in capitals, so "falsch" comes back as
        // "FALSCH".
        add.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for any toast first, because the toast appears only after the server answers.
        AppTestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 10000);
        assertEquals("Der Gutscheincode FALSCH ist ungültig.", ShadowToast.getTextOfLatestToast());
        clickText(basket, "Gutschein einlösen");
        // The second coupon entry opens a new CouponAddDialog, so it is looked up again rather
        // than reusing add.
        add = dialog(basket, CouponAddDialog.class);
        ((EditText) add.findViewById(R.id.coupon_input)).setText("RABATT2");
        add.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.idleUntil(() -> texts(basket).contains("Gutschein RABATT2"), 10000);
        assertTrue(texts(basket).contains("- € 2,00"));
        // The € 2,00 coupon off € 6,47 gives the € 4,47 total.
        assertTrue(texts(basket).contains("€ 4,47"));
        // removing it asks first, then the basket is loaded again without it
        basket.findViewById(R.id.basket_coupon_remove).performClick();
        AlertDialog remove = dialog(basket, CouponOrBonRemoveDialog.class);
        remove.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for both the row's removal and the total back at € 6,47, the sum without the
        // discount.
        AppTestSupport.idleUntil(() -> !texts(basket).contains("Gutschein RABATT2") && texts(basket).contains("€ 6,47"), 10000);
    }

    @Test
    public void basketShowsTheMembersÖsAndTheBonItsCartRedeems() throws Exception {
        AppTestSupport.login("max@example.at", "geheim123");
        putInCart("00-420004", 1f);
        BasketActivity basket = Robolectric.buildActivity(BasketActivity.class,
            BasketActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        AppTestSupport.idleUntil(() -> texts(basket).contains("Römerquelle Mineralwasser 1,5 l"), 10000);
        assertTrue(texts(basket).containsAll(List.of("1.250 Ös", "-25% auf Kaffee")));
    }

    @Test
    public void basketWithoutLoginAsksToLogIn() throws Exception {
        // Only the server is started and no one is logged in, so the basket has no customer and
        // shows the login prompt.
        AppTestSupport.server();
        BasketActivity basket = Robolectric.buildActivity(BasketActivity.class).setup().get();
        AppTestSupport.idleUntil(() -> texts(basket).contains("Bitte melde dich an, um fortzufahren."), 10000);
    }

    /**
     * Clicks the first view whose text matches. Unlike ShopCatalogueTest.tap it does not climb to
     * a clickable parent, and it throws IndexOutOfBoundsException when nothing matches.
     */
    private static void clickText(android.app.Activity activity, String text) {
        java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, android.view.View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }
}
