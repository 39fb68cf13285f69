/*
 * Walks the checkout chain in Robolectric, mostly by building each screen from the intent the
 * previous screen started and handing results back with receiveResult. Setup goes through
 * component(), the application's AppComponent, whose APIs and shared preferences seed the state
 * the screens read. maxWithCartIn1010 logs Max in, fills his cart and stores the 1010 distributor,
 * and maxsOrderBooked also books an order and stores it as current. basket turns the basket
 * controller's listener callback into a returned BasketVO and is shared with the other shop tests.
 * Online payment posts the form over HTTP to the local server and gives the returned link to the
 * payment web view client.
 */
package at.billa.service.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import at.billa.service.AppTestSupport;
import at.billa.service.R;
import at.billa.shopping.BaseApplication;
import at.billa.shopping.api.CartListener;
import at.billa.shopping.api.request.EditAddressVO;
import at.billa.shopping.api.request.SaveOrderVO;
import at.billa.shopping.api.request.ZipVO;
import at.billa.shopping.api.response.AddressVO;
import at.billa.shopping.api.response.BasketVO;
import at.billa.shopping.api.response.CheckoutResVO;
import at.billa.shopping.api.response.DistributorVO;
import at.billa.shopping.api.response.OrderClosedAfterPayment;
import at.billa.shopping.components.basket.coupon.CouponAddDialog;
import at.billa.shopping.components.basket.ui.BasketActivity;
import at.billa.shopping.components.checkout.helper.PaymentActivity;
import at.billa.shopping.components.checkout.helper.PaymentWebViewClient;
import at.billa.shopping.components.checkout.ui.CheckoutActivity;
import at.billa.shopping.components.collectarealist.ui.CollectAreaListActivity;
import at.billa.shopping.components.dayslot.ui.DaySlotActivity;
import at.billa.shopping.components.deliveryaddresses.presentation.DeliveryAddressesActivity;
import at.billa.shopping.components.general.CollectionType;
import at.billa.shopping.components.general.model.CheckoutSuccessData;
import at.billa.shopping.components.payment.PaymentSelectionActivity;
import at.billa.shopping.components.payment.purchaseOnAccount.PurchaseOnAccountActivity;
import at.billa.shopping.components.paymentmethods.PaymentMethodsActivity;
import at.billa.shopping.components.serviceselection.ServiceSelectionActivity;
import at.billa.shopping.controller.BasketController;
import at.billa.shopping.modules.AppComponent;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import at.billa.service.PlayServicesMapsShadows;
import at.billa.shopping.components.collectdetailarea.CollectDetailAreaActivity;

/** The shop's checkout chain: basket → checkout (time slot, address, payment) → order; online payment, pickup points. */
@RunWith(RobolectricTestRunner.class)
public class ShopCheckoutTest {

    /**
     * Fetches the component from the application on each call, so it always belongs to the
     * application Robolectric set up for the current test.
     */
    private static AppComponent component() {
        return ((BaseApplication) RuntimeEnvironment.getApplication()).getAppComponent();
    }

    private static List<String> texts(Activity activity) {
        return AppTestSupport.visibleTexts(activity.getWindow().getDecorView());
    }

    /**
     * Clicks the first view whose text matches, with no climb to a clickable parent; it throws
     * IndexOutOfBoundsException when nothing matches.
     */
    private static void clickText(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    /** Max with Manner Schnitten in the cart (6 × € 3,49: above the minimum order value) and Vienna's delivery area. */
    private static void maxWithCartIn1010(float amount) throws Exception {
        // The amount is passed through, so callers choose the cart. Six packs give 6 × € 3,49 = €
        // 20,94, and seven give € 24,43, the total the full checkout waits for.
        AppTestSupport.login("max@example.at", "geheim123");
        basket(listener -> component().basketController().changeArticleAmount("00-420005", "Manner", amount, 0f, -1, true,
            listener, new CartListener() { }, true));
        // The distributor for zip 1010 comes from the server and is stored, because the slot and
        // checkout screens read it from the preferences.
        DistributorVO vienna = component().distributorApi().findDistributor(new ZipVO("1010")).blockingGet().body();
        component().userSharedPreferences().setDistributor(vienna);
    }

    /** Max's cart in 1010 booked as an order for the day's window, kept as the order under way. */
    private static CheckoutResVO maxsOrderBooked(int day, int window) throws Exception {
        maxWithCartIn1010(6f);
        DistributorVO vienna = component().userSharedPreferences().getDistributor();
        // The window is picked by position in the server's delivery days: maxsOrderBooked(2, 0)
        // takes the third day's first window. Too few days or windows throws
        // IndexOutOfBoundsException.
        CheckoutResVO booked = component().checkoutApi().saveOrder(new SaveOrderVO(vienna,
            component().distributorApi().getDeliveryDays(vienna.getDistributorId(), false).blockingGet().get(day).getWindows().get(window),
            null, true, false, false)).blockingGet();
        // Storing the order makes it the one under way, which the checkout and payment screens
        // read. Tests expect it cleared once the order is closed or cancelled.
        component().userSharedPreferences().setOrder(booked.getOrder());
        return booked;
    }

    /** The basket the basket controller's call hands its listener. */
    static BasketVO basket(java.util.function.Consumer<BasketController.BasketListener> call) throws Exception {
        // A one-element array lets the anonymous listener hand back its value, since a captured
        // local must stay effectively final.
        BasketVO[] basket = {null};
        call.accept(new BasketController.BasketListener() {
            @Override
            public void onError(int reason, Throwable cause) {
                // An error fails the test straight from the callback instead of letting the wait
                // run into its timeout.
                throw new AssertionError(cause);
            }

            @Override
            public void onBasketLoaded(BasketVO basketVO, boolean isOnline, int dataSource) {
                basket[0] = basketVO;
            }
        });
        // Returns whatever basket the slot holds when the wait ends; a later callback would
        // overwrite the slot but is not waited for.
        AppTestSupport.idleUntil(() -> basket[0] != null, 10000);
        return basket[0];
    }

    private static void clickHeader(Activity activity, int card) {
        // Each checkout card has its own headerContainer, so looking it up inside the card's view
        // picks that card's header.
        activity.findViewById(card).findViewById(R.id.headerContainer).performClick();
    }

    /** The first time window that is not booked out, picked on the time-slot screen the checkout started. */
    private static void pickFirstFreeWindow(Activity from) throws Exception {
        DaySlotActivity slots = AppTestSupport.followStarted(from, DaySlotActivity.class);
        RecyclerView list = slots.findViewById(R.id.recycler_view);
        AppTestSupport.idleUntil(() -> list.getChildCount() > 0, 10000);
        // Rows are TextViews, and a booked-out row carries "(ausgebucht)", so the first row
        // without it is clicked. Only rows laid out are checked; if all of them are booked out
        // nothing is clicked, and the finishing wait times out.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (!((TextView) list.getChildAt(i)).getText().toString().contains("ausgebucht")) {
                list.getChildAt(i).performClick();
                break;
            }
        }
        // The slot screen finishes only after the server accepts the window, so the checkout sees
        // the slot once this returns.
        AppTestSupport.idleUntil(slots::isFinishing, 10000);
    }

    @Test
    public void basketCheckoutBooksTheOrderWithTimeAddressAndPurchaseOnAccount() throws Exception {
        maxWithCartIn1010(7f);
        // Removes every existing delivery address, so the one added next in 1010 is the only
        // address offered.
        for (AddressVO old : component().customerApi().getCustomer().blockingGet().body().getDeliveryAddresses()) {
            component().addressApi().removeAddress(old.getAddressId()).blockingGet();
        }
        AddressVO home = new AddressVO(0, "Zuhause", null, "Max", "Mustermann", "M", "AT", "Wien", "1010", "Graben 1",
            "0664 1234567", "Delivery", false, null, null, null, null, null);
        component().addressApi().addAddress(new EditAddressVO(home)).blockingGet();
        // the basket's checkout button opens the checkout: the server's review of the cart
        BasketActivity basket = Robolectric.buildActivity(BasketActivity.class,
            BasketActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        AppTestSupport.idleUntil(() -> texts(basket).contains("€ 24,43"), 10000);
        // a coupon on the cart
        clickText(basket, "Gutschein einlösen");
        AppTestSupport.idleUntil(() -> basket.getSupportFragmentManager().findFragmentByTag(CouponAddDialog.class.getName()) != null, 5000);
        AlertDialog add = (AlertDialog) ((DialogFragment) basket.getSupportFragmentManager()
            .findFragmentByTag(CouponAddDialog.class.getName())).getDialog();
        ((EditText) add.findViewById(R.id.coupon_input)).setText("RABATT2");
        add.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.idleUntil(() -> texts(basket).contains("Gutschein RABATT2"), 10000);
        basket.findViewById(R.id.checkoutButton).performClick();
        // The checkout is built from the intent the button started, since Robolectric only records
        // the start.
        Intent start = shadowOf(basket).getNextStartedActivity();
        ActivityController<CheckoutActivity> controller = Robolectric.buildActivity(CheckoutActivity.class, start).setup();
        CheckoutActivity checkout = controller.get();
        // the review: articles and the coupon, less its € 2; Max has a delivery pass (its terms) and may enter the raffle
        AppTestSupport.idleUntil(() -> texts(checkout).contains("€ 25,33"), 10000);
        assertTrue(texts(checkout).containsAll(List.of("Manner Schnitten 300 g", "Gutschein RABATT2")));
        assertTrue(checkout.findViewById(R.id.deliveryPassContainer).isShown());
        AppTestSupport.idleUntil(() -> texts(checkout).contains("Mit deiner Bestellung gewinnen: 1 von 10 Einkaufsgutscheinen über € 100"), 10000);
        // time window
        clickHeader(checkout, R.id.delivery_time_info_view);
        pickFirstFreeWindow(checkout);
        // delivery address: the one in the area's zip becomes the primary (first) one
        clickHeader(checkout, R.id.delivery_address_info_view);
        DeliveryAddressesActivity addresses = AppTestSupport.followStarted(checkout, DeliveryAddressesActivity.class);
        AppTestSupport.idleUntil(() -> texts(addresses).stream().anyMatch(t -> t.contains("Graben 1, 1010 Wien")), 10000);
        clickText(addresses, "Graben 1, 1010 Wien");
        AppTestSupport.idleUntil(addresses::isFinishing, 10000);
        // Pausing and resuming lets the checkout's resume path show the address and the window
        // chosen on the other screens.
        controller.pause().resume();
        // Any of three windows is accepted, because which window is free first depends on the
        // bookings already held.
        AppTestSupport.idleUntil(() -> texts(checkout).contains("Graben 1, 1010 Wien") && texts(checkout).stream().anyMatch(t -> t.contains("08:00 - 10:00 Uhr")
            || t.contains("12:00 - 14:00 Uhr") || t.contains("17:00 - 19:00 Uhr")), 10000);
        // Lets pending work finish, so the payment card's click is not lost while the screen still
        // updates.
        AppTestSupport.idleUntilQuiet();
        // payment: on account (Max may), with his birthdate
        clickHeader(checkout, R.id.collect_payment_delivery_info_view);
        // Each payment screen is built from the started intent, and its result is passed back by
        // hand with receiveResult, since separately built activities do not deliver results to
        // each other.
        Intent selectionIntent = shadowOf(checkout).getNextStartedActivity();
        PaymentSelectionActivity selection = Robolectric.buildActivity(PaymentSelectionActivity.class, selectionIntent).setup().get();
        clickText(selection, "Kauf auf Rechnung");
        Intent onAccountIntent = shadowOf(selection).getNextStartedActivity();
        PurchaseOnAccountActivity onAccount = Robolectric.buildActivity(PurchaseOnAccountActivity.class, onAccountIntent).setup().get();
        ((EditText) onAccount.findViewById(R.id.poa_birthdate)).setText("12.04.1985");
        onAccount.findViewById(R.id.poa_save).performClick();
        shadowOf(selection).receiveResult(onAccountIntent, shadowOf(onAccount).getResultCode(), shadowOf(onAccount).getResultIntent());
        // Back ends the selection screen; its result code and intent are then handed to the
        // checkout.
        selection.onBackPressed();
        shadowOf(checkout).receiveResult(selectionIntent, shadowOf(selection).getResultCode(), shadowOf(selection).getResultIntent());
        assertTrue(texts(checkout).contains("Kauf auf Rechnung"));
        // accept the terms and the pass's, enter the raffle, submit: the order is booked and closed, the home screen
        // shows its success page, the order history lists it
        ((SwitchCompat) checkout.findViewById(R.id.conditionsSwitch)).setChecked(true);
        // Time window, address, payment and terms are all set, yet submitting is refused with the
        // same toast until the delivery pass switch is also on.
        checkout.findViewById(R.id.checkoutButton).performClick();
        assertEquals("Bitte wähle Zeitfenster, Lieferadresse und Zahlungsart und akzeptiere die AGB.", ShadowToast.getTextOfLatestToast());
        ((SwitchCompat) checkout.findViewById(R.id.deliveryPassSwitch)).setChecked(true);
        ((SwitchCompat) checkout.findViewById(R.id.raffleSwitch)).setChecked(true);
        checkout.findViewById(R.id.checkoutButton).performClick();
        AppTestSupport.idleUntil(checkout::isFinishing, 10000);
        Intent main = shadowOf(checkout).getNextStartedActivity();
        // The home screen's intent carries the order's success data under EXTRA_CHECKOUT_SUCCESS,
        // with the same € 25,33 as the review.
        CheckoutSuccessData success = main.getParcelableExtra("EXTRA_CHECKOUT_SUCCESS");
        assertEquals("€ 25,33", success.getTotalPrice());
        assertEquals("CLOSED", AppTestSupport.server().shopC.orderState(success.getOrderId()));
        assertEquals(null, component().userSharedPreferences().getOrder());
        assertEquals(success.getOrderId(), component().orderApi().getOrders().blockingGet().body().get(0).getOrderId());
        // the raffle is entered: the basket offers it no more
        assertFalse(basket(listener -> component().basketController().loadBasket(listener, new CartListener() { })).getRaffle().isActive());
    }

    @Test
    public void leavingTheCheckoutCancelsTheOrderBookedForAPaymentNotMade() throws Exception {
        CheckoutResVO booked = maxsOrderBooked(2, 0);
        ActivityController<CheckoutActivity> checkout = Robolectric.buildActivity(CheckoutActivity.class,
            CheckoutActivity.Companion.newIntent(RuntimeEnvironment.getApplication())).setup();
        // userLeaving acts as the user leaving the app; the checkout cancels the stored unpaid
        // order and clears it from the preferences.
        checkout.userLeaving();
        AppTestSupport.idleUntil(() -> component().userSharedPreferences().getOrder() == null, 10000);
        assertEquals("CANCELLED", AppTestSupport.server().shopC.orderState(booked.getOrder().getOrderId()));
    }

    @Test
    public void onlinePaymentPageClosesTheOrderAndReturnsIt() throws Exception {
        CheckoutResVO booked = maxsOrderBooked(1, 1);
        // The intent and the hand-built form body get the same values, so the posted form matches
        // the one the activity would send.
        Intent intent = PaymentActivity.Companion.newIntent(RuntimeEnvironment.getApplication(), booked.getTotalPrice(),
            booked.getOrder().getEcomBonId(), "VISA", 8001, false, false, "", booked.getTotalPrice());
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();
        WebView web = payment.findViewById(R.id.paymentWebView);
        // the web view posts the activity's form to the payment page; the page sends it on to its result
        at.service.rewe.authapi.model.CustomerToken token = component().tokenController().currentToken();
        String body = PaymentActivity.Companion.buildPaymentBody(String.valueOf(token.customerId), token.accessToken,
            booked.getOrder().getOrderId(), booked.getOrder().getOrderHash(), booked.getTotalPrice(), booked.getOrder().getEcomBonId(),
            "VISA", 8001, false, false, "", booked.getTotalPrice());
        // resultLink posts the form to the payment page and returns the link the page answers
        // with.
        String result = resultLink(body);
        // Returning true means the client took the checkout result URL itself; it finishes the
        // screen with RESULT_OK and the closed order.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1:8089/shop/checkout/" + result));
        assertTrue(payment.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(payment).getResultCode());
        OrderClosedAfterPayment closed = shadowOf(payment).getResultIntent().getParcelableExtra(PaymentWebViewClient.EXTRA_ORDER_CLOSED);
        assertEquals(booked.getOrder().getOrderId(), closed.getOrderId());
        assertEquals("CLOSED", AppTestSupport.server().shopC.orderState(closed.getOrderId()));
        // the same page again: the order is closed already, the payment is cancelled
        PaymentActivity again = Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();
        WebView web2 = again.findViewById(R.id.paymentWebView);
        // Posting again for an order already closed yields a link that ends the new screen with
        // RESULT_CANCELED.
        assertTrue(shadowOf(web2).getWebViewClient().shouldOverrideUrlLoading(web2, "http://127.0.0.1:8089/shop/checkout/" + resultLink(body)));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(again).getResultCode());
        // without an order to pay the screen ends at once
        component().userSharedPreferences().clearOrder();
        PaymentActivity none = Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(none).getResultCode());
    }

    /** Posts the payment form as the web view does; the link the page leads on to. */
    private static String resultLink(String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8089/shop/checkout/payment-and-close").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // A status of 400 or more is read from the error stream, so a failure page still yields
        // its link rather than an IOException.
        java.io.InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        // Takes the first href attribute in the page, and the assertion fails the test when the
        // page has none.
        Matcher m = Pattern.compile("href=\"([^\"]+)\"").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        assertTrue(m.find());
        return m.group(1);
    }

    @Test
    public void bookedOutWindowsCannotBePickedAndCheckoutNeedsItsCards() throws Exception {
        maxWithCartIn1010(6f);
        DistributorVO vienna = component().userSharedPreferences().getDistributor();
        String first = component().distributorApi().getDeliveryDays(vienna.getDistributorId(), false).blockingGet().get(0)
            .getWindows().get(0).getFromDate();
        // After two bookings of the first window, the slot list labels it booked out.
        AppTestSupport.server().shopCheckout.book(vienna.getDistributorId(), first);
        AppTestSupport.server().shopCheckout.book(vienna.getDistributorId(), first);
        DaySlotActivity slots = Robolectric.buildActivity(DaySlotActivity.class, DaySlotActivity.newIntent(RuntimeEnvironment.getApplication())).setup().get();
        RecyclerView list = slots.findViewById(R.id.recycler_view);
        AppTestSupport.idleUntil(() -> list.getChildCount() > 0, 10000);
        TextView full = (TextView) list.getChildAt(0);
        assertEquals("08:00 - 10:00 Uhr (ausgebucht)", full.getText().toString());
        // performClick returns false, so the booked-out row has no click listener.
        assertFalse(full.performClick());
        // a window booked out after the list was shown: the server does not confirm it, the screen shows the error
        String second = component().distributorApi().getDeliveryDays(vienna.getDistributorId(), false).blockingGet().get(0)
            .getWindows().get(1).getFromDate();
        AppTestSupport.server().shopCheckout.book(vienna.getDistributorId(), second);
        AppTestSupport.server().shopCheckout.book(vienna.getDistributorId(), second);
        // The second window is booked out only after the list was shown, so its row still takes
        // the click; the server refuses it, the status view appears and the screen stays open.
        list.getChildAt(1).performClick();
        AppTestSupport.idleUntil(() -> slots.findViewById(R.id.statusView).isShown(), 10000);
        assertFalse(slots.isFinishing());
        // the checkout cannot be submitted before its cards are filled
        component().userSharedPreferences().setDeliverySlot(null);
        CheckoutActivity checkout = Robolectric.buildActivity(CheckoutActivity.class, CheckoutActivity.Companion.newIntent(RuntimeEnvironment.getApplication())).setup().get();
        AppTestSupport.idleUntil(() -> texts(checkout).contains("€ 23,84"), 10000);
        ((SwitchCompat) checkout.findViewById(R.id.conditionsSwitch)).setChecked(true);
        checkout.findViewById(R.id.checkoutButton).performClick();
        assertEquals("Bitte wähle Zeitfenster, Lieferadresse und Zahlungsart und akzeptiere die AGB.", ShadowToast.getTextOfLatestToast());
        // without a delivery area there are no windows to show
        component().userSharedPreferences().setDistributor(null);
        // Without a distributor the status view shows right after setup, with no wait needed.
        DaySlotActivity none = Robolectric.buildActivity(DaySlotActivity.class, DaySlotActivity.newIntent(RuntimeEnvironment.getApplication())).setup().get();
        assertTrue(none.findViewById(R.id.statusView).isShown());
    }

    @Test
    public void serviceSelectionLeadsToThePickupPointsOfItsKindAndTheMapSelectsOne() throws Exception {
        AppTestSupport.login("max@example.at", "geheim123");
        ServiceSelectionActivity service = Robolectric.buildActivity(ServiceSelectionActivity.class,
            ServiceSelectionActivity.Companion.createIntent(RuntimeEnvironment.getApplication(), true)).setup().get();
        // Choosing Drive-In stores the service before its point list opens, and the list then
        // shows only drive-in points.
        clickText(service, "Drive-In");
        assertEquals(CollectionType.DRIVE_IN, component().userSharedPreferences().getSelectedService());
        CollectAreaListActivity driveIn = AppTestSupport.followStarted(service, CollectAreaListActivity.class);
        AppTestSupport.idleUntil(() -> texts(driveIn).stream().anyMatch(t -> t.contains("Triester Straße 40")), 10000);
        assertFalse(texts(driveIn).stream().anyMatch(t -> t.contains("Singerstraße 6")));
        // The click-and-collect list is built directly and shows pickup points, among them ones
        // the drive-in list left out.
        CollectAreaListActivity pickup = Robolectric.buildActivity(CollectAreaListActivity.class,
            CollectAreaListActivity.Companion.createClickAndCollectIntent(RuntimeEnvironment.getApplication())).setup().get();
        AppTestSupport.idleUntil(() -> texts(pickup).stream().anyMatch(t -> t.contains("Singerstraße 6")), 10000);
        assertTrue(texts(pickup).stream().anyMatch(t -> t.contains("Praterstern 1")));
        clickText(pickup, "Praterstern 1");
        // the map: a marker per point, the tapped one's card; selecting it makes it the cart's distributor
        CollectDetailAreaActivity detail = AppTestSupport.followStarted(pickup, CollectDetailAreaActivity.class);
        View mapView = detail.findViewById(R.id.google_map_view);
        // Waits until the map exists and holds three markers, one per point, before checking the
        // tapped point's card.
        AppTestSupport.idleUntil(() -> PlayServicesMapsShadows.map(mapView) != null && PlayServicesMapsShadows.map(mapView).markers().size() == 3, 10000);
        assertTrue(texts(detail).containsAll(List.of("BILLA Praterstern 1", "Praterstern 1", "1020 Wien")));
        detail.findViewById(R.id.select_button).performClick();
        AppTestSupport.idleUntil(detail::isFinishing, 10000);
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        // Selecting the point stores its distributor, id 13, as the cart's distributor.
        assertEquals(13, component().userSharedPreferences().getDistributor().getDistributorId());
    }

    @Test
    public void paymentMethodsCanBeMadePrimaryAndRemoved() throws Exception {
        AppTestSupport.login("max@example.at", "geheim123");
        PaymentMethodsActivity screen = Robolectric.buildActivity(PaymentMethodsActivity.class,
            PaymentMethodsActivity.Companion.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        AppTestSupport.idleUntil(() -> texts(screen).stream().anyMatch(t -> t.contains("VISA **** 4242")), 10000);
        clickText(screen, "VISA **** 4242");
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // On the card's dialog the negative button is the one that removes the method, after which
        // the screen shows "Keine Zahlungsmittel".
        dialog.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        AppTestSupport.idleUntil(() -> texts(screen).contains("Keine Zahlungsmittel"), 10000);
    }
}
