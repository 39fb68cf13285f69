/*
 * Drives the wallet, checkout, order history and main screen's cart tab under Robolectric against
 * the NewAppCheckout of the shared test server, whose per-user state the tests seed and reset.
 * Screens are reached in one of two ways: through the intent the main screen starts for a deep
 * link, or by building the activity directly. Compose content is read and clicked by its visible
 * text through ComposeSupport. Each test logs in first, then polls with idleUntil for text or
 * fragments before acting. Order tests put order maps into the user's state and later read the
 * same maps for the status the server wrote into them.
 */
package at.billa.service.newapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.fragment.NavHostFragment;

import at.billa.service.AppTestSupport;
import at.billa.service.R;
import at.billa.stubs.NewAppCheckout;

import cart.ShoppingCartFragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import digital.riag.appsolution.MainActivity;
import digital.riag.appsolution.checkout.presentation.CheckoutActivity;
import digital.riag.appsolution.checkout.presentation.paymentmethods.PaymentMethodsFragment;
import digital.riag.appsolution.checkout.presentation.revieworder.ReviewOrderFragment;
import digital.riag.appsolution.contentpage.cache.ContentCacheManager;
import digital.riag.appsolution.digitalwallet.presentation.digitalwallet.DigitalWalletActivity;
import digital.riag.appsolution.digitalwallet.presentation.giftcard.AddGiftCardActivity;
import digital.riag.appsolution.digitalwallet.presentation.giftcard.AddGiftCardFragment;
import digital.riag.appsolution.orderhistory.presentation.orderList.OrderHistoryActivity;
import digital.riag.appsolution.orderhistory.presentation.orderdetails.OrderDetailsActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import revieworder.ReviewOrderViewModel;

/** The newest generation's digital wallet (gift cards), order history and the main screen's cart tab. */
@RunWith(RobolectricTestRunner.class)
public class NewAppWalletTest {

    /**
     * Calls AppTestSupport.server() once before any test; checkout() reaches the checkout state
     * through the same call.
     */
    @BeforeClass
    public static void server() {
        AppTestSupport.server();
    }

    /**
     * Each call reads newAppCheckout from AppTestSupport.server(), so every test works on the same
     * per-user checkout state until it is reset.
     */
    private static NewAppCheckout checkout() {
        return AppTestSupport.server().newAppCheckout;
    }

    /** The screen the main screen's link opens. */
    private static Intent linked(String link) {
        // Builds and sets up a new MainActivity on every call.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Drains the activities that setup already queued, so the next one read is the activity
        // started for the link.
        while (shadowOf(main.get()).getNextStartedActivity() != null) {
            // the start's notification permission request
        }
        // newIntent delivers the VIEW intent as if the app were already running. The activity
        // started in response is returned, or null if none was started.
        main.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        return shadowOf(main.get()).getNextStartedActivity();
    }

    /**
     * Map.of is immutable, so it is copied into a HashMap that can take the status key later. The
     * order is always added for the fixed account, and the same map is returned so tests can read
     * what the server wrote into it.
     */
    private static Map<String, Object> order(String number, String place, double total) {
        Map<String, Object> order = new HashMap<>(Map.of("orderNumber", number, "totalPrice", total, "storeName", place,
                "timeslot", "2026-12-20, 10:00–12:00", "paymentMethod", "Kreditkarte •••• 4242"));
        checkout().state("max@example.at").orders.add(order);
        return order;
    }

    @Test
    public void walletAddsAGiftCardTheServerKnowsAndShowsIt() throws Exception {
        AppTestSupport.login("anna@example.at", "passwort1");
        // The wallet is built from the intent the main screen starts for the wallet link, not from
        // a hand-made intent.
        Intent link = linked("examplestore://digitalWallet");
        DigitalWalletActivity wallet = Robolectric.buildActivity(DigitalWalletActivity.class, link).setup().get();
        View walletView = wallet.findViewById(android.R.id.content);
        // The balance must read 0.00 € before any card is added.
        AppTestSupport.idleUntil(() -> ComposeSupport.texts(walletView).contains("Guthaben: 0.00 €"), 10000);
        ComposeSupport.click(walletView, "Gutscheinkarte hinzufügen");
        Intent add = shadowOf(wallet).getNextStartedActivity();
        AddGiftCardActivity giftCard = Robolectric.buildActivity(AddGiftCardActivity.class, add).setup().get();
        View form = giftCard.findViewById(android.R.id.content);
        // an empty and an unknown code are told
        ComposeSupport.click(form, "Hinzufügen");
        // Submitting with an empty field must show the message asking for the code.
        AppTestSupport.idleUntil(() -> ComposeSupport.texts(form).contains("Bitte gib den Code der Gutscheinkarte ein."), 10000);
        // Input index 0 is the form's first text field. An unknown code must produce the
        // unknown-card message.
        ComposeSupport.input(form, 0, "1234-0000-0000");
        ComposeSupport.click(form, "Hinzufügen");
        AppTestSupport.idleUntil(() -> ComposeSupport.texts(form).contains("Diese Gutscheinkarte kennen wir nicht."), 10000);
        // A code the server knows makes the form finish with RESULT_OK.
        ComposeSupport.input(form, 0, "1111-2222-3333");
        ComposeSupport.click(form, "Hinzufügen");
        AppTestSupport.idleUntil(giftCard::isFinishing, 10000);
        assertEquals(Activity.RESULT_OK, shadowOf(giftCard).getResultCode());

        // the wallet loads again
        shadowOf(wallet).receiveResult(add, Activity.RESULT_OK, null);
        // Handing the result back to the wallet reloads it. The card appears with its last four
        // digits and 25.00 €, and the balance goes from 0.00 to 25.00 €.
        AppTestSupport.idleUntil(() -> ComposeSupport.texts(walletView).contains("Gutscheinkarte •••• 3333: 25.00 €"), 10000);
        assertTrue(ComposeSupport.texts(walletView).contains("Guthaben: 25.00 €"));
    }

    @Test
    public void checkoutAddsAGiftCardAndReturnsToThePaymentMethods() throws Exception {
        AppTestSupport.login("anna@example.at", "passwort1");
        // The logged-in account's state is changed directly. The finally block resets it, so later
        // tests do not see these changes.
        NewAppCheckout.State state = checkout().state("anna@example.at");
        try {
            // Keeps only available items, then sets a store and a timeslot of today plus two days
            // at T14:00. With this state the checkout is expected to open on the review step.
            state.items.removeIf(i -> !(Boolean) i.get("available"));
            state.store = Map.of("id", "1104", "name", "BILLA Favoritenstraße 120");
            state.timeslotId = LocalDate.now().plusDays(2) + "T14:00";
            CheckoutActivity activity = Robolectric.buildActivity(CheckoutActivity.class).setup().get();
            AppTestSupport.idleUntil(() -> shown(activity) instanceof ReviewOrderFragment, 10000);
            ReviewOrderFragment review = (ReviewOrderFragment) shown(activity);
            // Moves to payment methods through the review fragment's ViewModel, built with the
            // fragment's own factory, rather than through a click.
            new ViewModelProvider(review, review.getViewModelFactory()).get(ReviewOrderViewModel.class).goToPaymentMethods();
            AppTestSupport.idleUntil(() -> shown(activity) instanceof PaymentMethodsFragment, 10000);
            ComposeSupport.click(shown(activity).requireView(), "Gutschein hinzufügen");
            AppTestSupport.idleUntil(() -> shown(activity) instanceof AddGiftCardFragment, 10000);
            View form = shown(activity).requireView();
            ComposeSupport.input(form, 0, "4444-5555-6666");
            ComposeSupport.click(form, "Hinzufügen");
            // Submitting a code must bring the payment-methods fragment back. Reaching it is this
            // test's only check.
            AppTestSupport.idleUntil(() -> shown(activity) instanceof PaymentMethodsFragment, 10000);
        } finally {
            checkout().reset("anna@example.at");
        }
    }

    /**
     * The last fragment in the NavHostFragment's child list counts as the one shown. An empty list
     * gives null, which fails each instanceof check in the polling conditions.
     */
    private static Fragment shown(Activity activity) {
        List<Fragment> shown = AppTestSupport.fragment(activity, NavHostFragment.class).getChildFragmentManager().getFragments();
        return shown.isEmpty() ? null : shown.get(shown.size() - 1);
    }

    @Test
    public void anOrderIsCancelledFromItsDetails() throws Exception {
        AppTestSupport.login("max@example.at", "geheim123");
        // Clears the account's checkout state before the two orders are added.
        checkout().reset("max@example.at");
        Map<String, Object> first = order("NA-900001", "BILLA Praterstraße 30", 30.0);
        order("NA-900002", "BILLA Favoritenstraße 120", 40.0);
        OrderHistoryActivity history = Robolectric.buildActivity(OrderHistoryActivity.class, linked("examplestore://orders")).setup().get();
        View list = history.findViewById(android.R.id.content);
        // A row reads number, total with two decimals and the status in brackets; for example,
        // 30.0 is shown as "NA-900001: 30.00 € (offen)".
        AppTestSupport.idleUntil(() -> ComposeSupport.texts(list).contains("NA-900001: 30.00 € (offen)"), 10000);
        assertEquals("NA-900002: 40.00 € (offen)", ComposeSupport.texts(list).get(1));
        // Clicking the row and idling the looper brings up its Details action. The intent that
        // action starts is then built into OrderDetailsActivity by hand.
        ComposeSupport.click(list, "NA-900001: 30.00 € (offen)");
        shadowOf(history.getMainLooper()).idle();
        ComposeSupport.click(list, "Details");
        Intent detailsIntent = shadowOf(history).getNextStartedActivity();

        OrderDetailsActivity details = Robolectric.buildActivity(OrderDetailsActivity.class, detailsIntent).setup().get();
        View detailsView = details.findViewById(R.id.rootContainer);
        AppTestSupport.idleUntil(() -> ComposeSupport.texts(detailsView).contains("BILLA Praterstraße 30"), 10000);
        ComposeSupport.click(detailsView, "Bestellung stornieren");
        // Cancelling finishes the details screen right away, with no idling needed.
        assertTrue(details.isFinishing());
        // Passing the details screen's result code and intent back to the history makes the list
        // show the cancelled status. The stored order map must then hold CANCELLED.
        shadowOf(history).receiveResult(detailsIntent, shadowOf(details).getResultCode(), shadowOf(details).getResultIntent());
        AppTestSupport.idleUntil(() -> ComposeSupport.texts(list).contains("NA-900001: 30.00 € (storniert)"), 10000);
        assertEquals("CANCELLED", first.get("status"));
    }

    @Test
    public void detailsConfirmAnOrderReceived() throws Exception {
        AppTestSupport.login("max@example.at", "geheim123");
        checkout().reset("max@example.at");
        Map<String, Object> delivered = order("NA-900003", "Lieferung: Hauptstraße 1", 55.5);
        // Opened directly with the ORDER_NUMBER extra instead of through the order list.
        OrderDetailsActivity details = Robolectric.buildActivity(OrderDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderDetailsActivity.class).putExtra("ORDER_NUMBER", "NA-900003")).setup().get();
        View view = details.findViewById(R.id.rootContainer);
        // delivered home: shown in the delivery's box
        AppTestSupport.idleUntil(() -> ComposeSupport.texts(view).contains("Hauszustellung: Lieferung: Hauptstraße 1"), 10000);
        ComposeSupport.click(view, "Erhalt bestätigen");
        // After receipt is confirmed, the cancel action must be gone and the order map must hold
        // status RECEIVED.
        AppTestSupport.idleUntil(() -> ComposeSupport.texts(view).contains("erhalten"), 10000);
        assertFalse(ComposeSupport.texts(view).contains("Bestellung stornieren"));
        assertEquals("RECEIVED", delivered.get("status"));
    }

    @Test
    public void cartTabShowsTheCartAndTheBadgeItsArticles() throws Exception {
        AppTestSupport.login("kein.mitglied@example.at", "test1234");
        // Resets this account's cart state so the badge count and the sum start from the server's
        // reset contents.
        checkout().reset("kein.mitglied@example.at");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the cart is loaded again, as at the next start
        new ContentCacheManager().create(main.getApplication());
        BottomNavigationView nav = main.findViewById(R.id.navView);
        // getBadge returns null until a badge exists, so the poll checks for null before reading
        // the count of 5 articles.
        AppTestSupport.idleUntil(() -> nav.getBadge(R.id.bottom_nav_item_4) != null
                && nav.getBadge(R.id.bottom_nav_item_4).getNumber() == 5, 10000);
        // Selecting the tab and idling the looper puts ShoppingCartFragment in place.
        nav.setSelectedItemId(R.id.bottom_nav_item_4);
        shadowOf(main.getMainLooper()).idle();
        ShoppingCartFragment cart = AppTestSupport.fragment(main, ShoppingCartFragment.class);
        TextView total = cart.requireView().findViewById(R.id.cartTotal);
        // Waits until the total text is filled before comparing the formatted sum.
        AppTestSupport.idleUntil(() -> total.getText().length() > 0, 10000);
        assertEquals("Summe: 33.02 €", total.getText().toString());
    }
}
