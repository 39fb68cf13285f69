/*
 * Robolectric tests that drive the shop's account screens from the order history and its PDF
 * documents through bons, flyers, loyalty products and the home-screen widget, each first calling
 * AppTestSupport.login or AppTestSupport.server. Activities are built with open or by following
 * the intent the previous screen started. The tests then poll with idleUntil until the expected
 * text shows, because the screens load asynchronously. texts, awaitText and clickText all work on
 * the views found under an activity's decor view, so the assertions depend on the German strings
 * from the server and the resources. The widget tests share updatedWidget, which binds widget id 7
 * and delivers an update broadcast before the rendered view is read.
 */
package at.billa.service.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.View;
import android.widget.TextView;

import at.billa.service.AppTestSupport;
import at.billa.service.R;
import at.billa.shopping.api.response.ImageVO;
import at.billa.shopping.api.response.LoyaltyDataVO;
import at.billa.shopping.components.flyer.presentation.FlyerActivity;
import at.billa.shopping.components.historicorders.detail.HistoricOrderDetailActivity;
import at.billa.shopping.components.historicorders.detail.PdfViewActivity;
import at.billa.shopping.components.historicorders.detail.PdfViewFragment;
import at.billa.shopping.components.historicorders.list.HistoricOrdersActivity;
import at.billa.shopping.components.login.LoginActivity;
import at.billa.shopping.components.main.MainActivity;
import at.billa.shopping.components.loyality.LoyaltyOverviewActivity;
import at.billa.shopping.components.loyaltycard.ui.LoyaltyCardActivity;
import at.billa.shopping.components.loyality.LoyaltyProductsActivity;
import at.billa.shopping.components.vouchers.ui.VoucherDetailActivity;
import at.billa.shopping.components.vouchers.ui.VouchersActivity;
import at.billa.shopping.components.widget.WidgetProvider;

import com.google.android.material.tabs.TabLayout;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/** The shop's order history, receipts, bons, flyers and loyalty products (orders), on the stand-in shop API. */
@RunWith(RobolectricTestRunner.class)
public class ShopOrdersTest {

    /**
     * The Robolectric application, used both to resolve string resources and as the context for
     * launch intents and system services.
     */
    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Searches the window's decor view, so any visible text anywhere in the window counts, not
     * only the content area.
     */
    private static List<String> texts(Activity activity) {
        return AppTestSupport.visibleTexts(activity.getWindow().getDecorView());
    }

    /**
     * setup() drives the activity through create, start, resume and visible, but it does not wait
     * for any network load the screen begins.
     */
    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Polls with a 10000 limit.
     */
    private static void awaitText(Activity activity, String text) throws Exception {
        try {
            AppTestSupport.idleUntil(() -> texts(activity).contains(text), 10000);
        } catch (AssertionError e) {
            // On timeout the error is rethrown with the texts actually on screen, so a failure
            // shows what the screen displayed.
            throw new AssertionError(text + " not in " + texts(activity), e);
        }
    }

    private static void clickText(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches case-insensitively on substrings, so the first match wins, and
        // an empty result makes get(0) throw.
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Row texts often carry no listener of their own, so the click goes one level up to the
        // parent; deeper containers are not searched.
        View view = found.get(0);
        (view.hasOnClickListeners() ? view : (View) view.getParent()).performClick();
    }

    @Test
    public void orderHistoryOpensAnOrderWithItsPositionsAndReceipts() throws Exception {
        // Logs in before the home screen is built, so the orders entry leads to a customer's
        // history.
        AppTestSupport.login("max@example.at", "geheim123");
        // the home screen's account tab leads to the orders
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.main_tabs)).getTabAt(3).select();
        // After the tab at index 3 is selected, the orders entry is found by its resource string
        // rather than a literal.
        clickText(main, context().getString(R.string.main_entry_orders));
        // Builds the activity from the intent MainActivity started, so the launch path itself is
        // exercised.
        HistoricOrdersActivity list = AppTestSupport.followStarted(main, HistoricOrdersActivity.class);
        // startsWith is used because each row combines the order number with the store's address;
        // the poll waits for the older order so that the list has loaded.
        AppTestSupport.idleUntil(() -> texts(list).stream().anyMatch(t -> t.startsWith("4711002 · Mariahilfer Straße 85")), 10000);
        List<String> shownOrders = texts(list);
        // newest first
        assertTrue(shownOrders.indexOf("4711001 · Singerstraße 6, 1010 Wien") < shownOrders.indexOf("4711002 · Mariahilfer Straße 85, 1060 Wien"));
        clickText(list, "4711001 · Singerstraße 6, 1010 Wien");
        HistoricOrderDetailActivity detail = AppTestSupport.followStarted(list, HistoricOrderDetailActivity.class);
        // The detail loads on its own after the list's load, so its header is awaited before
        // anything is read.
        awaitText(detail, "Bestellnummer B-4711001");
        List<String> shown = texts(detail);
        // the total counts only the delivered positions: 2 x € 1,19 + € 1,29
        assertTrue(shown.contains("Summe € 3,67"));
        // The undeliverable position still appears in the list next to its label.
        assertTrue(shown.contains("Nicht lieferbar") && shown.contains("Manner Schnitten 300 g"));
        // Tapping the credit note must open the PDF viewer with the document type's German title.
        clickText(detail, "Gutschrift 1");
        PdfViewActivity pdf = AppTestSupport.followStarted(detail, PdfViewActivity.class);
        assertEquals("Gutschrift", pdf.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void receiptIsDownloadedAsPdf() throws Exception {
        AppTestSupport.login("max@example.at", "geheim123");
        // Launches straight into the viewer with an order id, a document id and the type "Bill",
        // which the toolbar shows as "Rechnung".
        PdfViewActivity pdf = open(PdfViewActivity.class, PdfViewActivity.Launcher.createIntent(context(), "4711001", "4711001-R1", "Bill"));
        assertEquals("Rechnung", pdf.getSupportActionBar().getTitle().toString());
        PdfViewFragment fragment = AppTestSupport.fragment(pdf, PdfViewFragment.class);
        // The hidden loading view marks the end of the download, which must finish before the
        // fragment's receipt file is read.
        AppTestSupport.idleUntil(() -> pdf.findViewById(R.id.loadingView).getVisibility() != View.VISIBLE, 10000);
        // ISO_8859_1 maps each byte to one char, so the binary PDF decodes without loss and its
        // header and trailer can be matched as text.
        String file = new String(Files.readAllBytes(fragment.getReceiptFile().toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(file.startsWith("%PDF-1.4") && file.endsWith("%%EOF\n"));
        // In PDF content streams, "(text) '" is the operator that moves to the next line and shows
        // the string, so these checks confirm the rendered lines.
        assertTrue(file.contains("(Rechnung B-4711001) '") && file.contains("(2 x BILLA Vollmilch 3,5 % 1 l) '"));
    }

    @Test
    public void ordersWithoutLoginAskToLogInAndAnotherCustomersOrderIsNotShown() throws Exception {
        AppTestSupport.server();
        // online, or the status view reports the failures as "offline"
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // newInstance yields capabilities with none set, so the internet capability has to be
        // added explicitly.
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        HistoricOrdersActivity list = open(HistoricOrdersActivity.class, HistoricOrdersActivity.Launcher.createIntent(context()));
        // Without a session, the list shows the login error state instead of orders.
        awaitText(list, context().getString(R.string.error_login_title));
        // the login state's button loads again once the customer has logged in
        View button = list.findViewById(R.id.status_button);
        assertTrue(button.isShown());
        // Logs in as a different customer from the first test's, so the retry shows that
        // customer's orders and not the first customer's order.
        AppTestSupport.login("anna@example.at", "passwort1");
        button.performClick();
        // The tapped retry loads that customer's own order.
        AppTestSupport.idleUntil(() -> texts(list).stream().anyMatch(t -> t.startsWith("4712001 · Annenstraße 20")), 10000);
        // Opening the first customer's order id directly as this customer must end in the server
        // error state.
        HistoricOrderDetailActivity detail = open(HistoricOrderDetailActivity.class,
            HistoricOrderDetailActivity.Launcher.createIntent(context(), "4711001"));
        awaitText(detail, context().getString(R.string.error_server_title));
        assertFalse(texts(detail).contains("Bestellnummer B-4711001"));
    }

    @Test
    public void bonsListOpensABonAndOnlineOnlyLeavesStoreBonsOut() throws Exception {
        AppTestSupport.login("max@example.at", "geheim123");
        // false shows every bon; the true at 149 keeps only the ones redeemable online.
        VouchersActivity vouchers = open(VouchersActivity.class, VouchersActivity.Companion.newIntent(context(), false));
        awaitText(vouchers, "Doppelte Ö-Punkte");
        // Both redemption labels show when all bons are listed.
        assertTrue(texts(vouchers).contains("Online einlösbar") && texts(vouchers).contains("In der Filiale"));
        clickText(vouchers, "-25% auf Kaffee");
        VoucherDetailActivity detail = AppTestSupport.followStarted(vouchers, VoucherDetailActivity.class);
        awaitText(detail, "Ihr persönlicher Bon: -25% auf eine Packung Kaffee");
        VouchersActivity online = open(VouchersActivity.class, VouchersActivity.Companion.newIntent(context(), true));
        awaitText(online, "-25% auf Kaffee");
        // The store-only bon is left out once the list is limited to online bons.
        assertFalse(texts(online).contains("Doppelte Ö-Punkte"));
    }

    @Test
    public void customerWithoutClubOrOrdersSeesTheEmptyStates() throws Exception {
        // A customer without club membership or orders gets empty-state texts on both screens
        // rather than an error.
        AppTestSupport.login("kein.mitglied@example.at", "test1234");
        VouchersActivity vouchers = open(VouchersActivity.class, VouchersActivity.Companion.newIntent(context(), false));
        awaitText(vouchers, "Keine Bons vorhanden");
        HistoricOrdersActivity list = open(HistoricOrdersActivity.class, HistoricOrdersActivity.Launcher.createIntent(context()));
        awaitText(list, "Keine Bestellungen");
    }

    @Test
    public void flyersShowOneTabPerFlyerAndOpenTheFlyer() throws Exception {
        AppTestSupport.server();
        FlyerActivity flyers = open(FlyerActivity.class, FlyerActivity.Companion.createIntent(context()));
        // Two flyers arrive from the server, one tab each.
        AppTestSupport.idleUntil(() -> flyers.mTabLayout.getTabCount() == 2, 10000);
        assertEquals("BILLA PLUS", flyers.mTabLayout.getTabAt(1).getText().toString());
        AppTestSupport.idleUntil(() -> texts(flyers).stream().anyMatch(t -> t.startsWith("Steiermark gültig von")), 10000);
        // The full row text is taken because the validity dates follow the region name.
        String steiermark = texts(flyers).stream().filter(t -> t.startsWith("Steiermark")).findFirst().get();
        clickText(flyers, steiermark);
        // The flyer opens outside the app as an ACTION_VIEW of the region's first page image.
        Intent view = shadowOf(flyers).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getDataString().endsWith("/flyer/pages/flyer/steiermark/1.png"));
    }

    @Test
    public void loyaltyProductsGoIntoTheCartAndLeadToTheOverview() throws Exception {
        AppTestSupport.login("anna@example.at", "passwort1");
        // The trailing 150 is the value the header later shows as "150 Ö-Punkte" and clicks at
        // 195.
        LoyaltyDataVO data = new LoyaltyDataVO("loyalty", "Ö-Punkte", "Ö", "01.12.", "31.12.",
            List.of(new ImageVO("http://127.0.0.1:8089/files/discount.png", 400, 240)), "Doppelte Punkte im Dezember",
            List.of("00-420001", "00-420003"), "Sammle doppelt", "Mehr erfahren", List.of(), 150);
        LoyaltyProductsActivity products = open(LoyaltyProductsActivity.class, LoyaltyProductsActivity.createIntent(context(), data));
        awaitText(products, "Clever Toastbrot 500 g");
        // Holds the second laid-out child row, whose price is € 1,19, and reuses it for all four
        // taps.
        View row = ((androidx.recyclerview.widget.RecyclerView) products.findViewById(R.id.recycler_view)).getChildAt(1);
        row.findViewById(R.id.loyalty_product_add).performClick();
        // Each single tap is awaited until the cart count reaches the new value.
        awaitText(products, "€ 1,19 · im Warenkorb: 1");
        row.findViewById(R.id.loyalty_product_add).performClick();
        awaitText(products, "€ 1,19 · im Warenkorb: 2");
        // two taps in a row, the second before the first's cart answers, add two
        row.findViewById(R.id.loyalty_product_add).performClick();
        row.findViewById(R.id.loyalty_product_add).performClick();
        awaitText(products, "€ 1,19 · im Warenkorb: 4");
        // The activity has set result code 10 for its caller after the cart changes.
        assertEquals(10, shadowOf(products).getResultCode());
        clickText(products, "150 Ö-Punkte");
        LoyaltyOverviewActivity overview = AppTestSupport.followStarted(products, LoyaltyOverviewActivity.class);
        awaitText(overview, "Doppelte Punkte im Dezember");
        // The overview formats the start and end strings from LoyaltyDataVO into its validity
        // line.
        assertTrue(texts(overview).contains("gültig von 01.12. bis 31.12."));
    }

    /** The home-screen widget as the launcher updates it: widget 7 bound to the provider, then its update broadcast. */
    private static View updatedWidget() throws Exception {
        AppWidgetManager manager = AppWidgetManager.getInstance(context());
        // Binding id 7 to the provider is what lets getViewFor return the rendered view.
        shadowOf(manager).bindAppWidgetId(7, new ComponentName(context(), WidgetProvider.class));
        // Calls onReceive directly with the ids extra, just as the launcher's update broadcast
        // would deliver it.
        new WidgetProvider().onReceive(context(), new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {7}));
        // Lets the provider's background loads settle before the view is read.
        AppTestSupport.idleUntilQuiet();
        return shadowOf(manager).getViewFor(7);
    }

    /**
     * Reads from the application's shadow because widget clicks start activities outside any
     * activity; if nothing was started, the chained calls throw.
     */
    private static String started(View button) {
        button.performClick();
        return shadowOf((android.app.Application) context()).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void widgetShowsTheClubCardAndOpensTheBons() throws Exception {
        AppTestSupport.login("max@example.at", "geheim123");
        // Sends a fresh update on each poll, since a single update may render before the login
        // state is known.
        AppTestSupport.idleUntil(() -> updatedWidget().findViewById(R.id.widget_vtc_card_image).getVisibility() == View.VISIBLE, 10000);
        // Rereads the view from the latest update, not one from an earlier poll.
        View widget = shadowOf(AppWidgetManager.getInstance(context())).getViewFor(7);
        assertTrue(widget.findViewById(R.id.widget_button_bons).isEnabled());
        assertEquals(VouchersActivity.class.getName(), started(widget.findViewById(R.id.widget_button_bons)));
        assertEquals(LoyaltyCardActivity.class.getName(), started(widget.findViewById(R.id.widget_vtc_card_image)));
    }

    @Test
    public void widgetWithoutLoginAsksToLogIn() throws Exception {
        AppTestSupport.server();
        View widget = updatedWidget();
        AppTestSupport.idleUntil(() -> widget.findViewById(R.id.widget_vtc_card_text).getVisibility() == View.VISIBLE, 10000);
        assertEquals(context().getString(R.string.widget_not_logged_in_message),
            ((TextView) widget.findViewById(R.id.widget_vtc_card_text)).getText().toString());
        // The bons button is disabled without a login, and tapping the message opens the login
        // screen.
        assertFalse(widget.findViewById(R.id.widget_button_bons).isEnabled());
        assertEquals(LoginActivity.class.getName(), started(widget.findViewById(R.id.widget_vtc_card_text)));
    }
}
