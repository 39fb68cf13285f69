/*
 * Walks the newest checkout and service-selection screens under Robolectric against the local test
 * server. The server keeps each customer's checkout state (store, delivery service, time slot,
 * payment, addresses, methods and orders). Tests set that state before launching and read it back
 * afterwards. Each test starts an activity and waits for the nav host's top fragment with await.
 * It then reads or taps Compose texts on that fragment's view, and reaches the review through
 * ReviewOrderViewModel to call its navigation methods directly. Payment and terms pages need no
 * browser: a form is posted with HttpURLConnection, and the redirect target is handed to the web
 * view's client as if the page had navigated there.
 */
package at.billa.service.newapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.fragment.FragmentNavigator;
import androidx.navigation.fragment.NavHostFragment;

import at.billa.service.AppTestSupport;
import at.billa.service.PlayServicesMapsShadows;
import at.billa.service.R;
import at.billa.stubs.NewAppCheckout;

import clickandcollect.ClickAndCollectViewModel;

import digital.riag.appsolution.checkout.presentation.CheckoutActivity;
import digital.riag.appsolution.checkout.presentation.addaddress.CheckoutAddAddressFragment;
import digital.riag.appsolution.checkout.presentation.addpaymentmethod.AddPaymentMethodFragment;
import digital.riag.appsolution.checkout.presentation.addressselection.AddressSelectionFragment;
import digital.riag.appsolution.checkout.presentation.cartdetails.CartDetailsFragment;
import digital.riag.appsolution.checkout.presentation.distributiontypeselection.DistributionTypeSelectionFragment;
import digital.riag.appsolution.checkout.presentation.orderconfirmation.OrderConfirmationFragment;
import digital.riag.appsolution.checkout.presentation.payment.PaymentAndOrderFragment;
import digital.riag.appsolution.checkout.presentation.paymentmethods.PaymentMethodsFragment;
import digital.riag.appsolution.checkout.presentation.paymentmethods.payolution.PayolutionFragment;
import digital.riag.appsolution.checkout.presentation.paymentmethods.payolution.PayolutionHtmlFragment;
import digital.riag.appsolution.checkout.presentation.revieworder.ReviewOrderFragment;
import digital.riag.appsolution.clickandcollect.presentation.storeinfo.ClickAndCollectStoreInfoFragment;
import digital.riag.appsolution.clickandcollect.presentation.storeinfo.LocationMapFragment;
import digital.riag.appsolution.clickandcollect.presentation.storeselection.ClickAndCollectStoreSelectionFragment;
import digital.riag.appsolution.serviceselection.presentation.ServiceSelectionActivity;
import digital.riag.appsolution.serviceselection.presentation.ServiceSelectionFragment;
import digital.riag.appsolution.serviceselection.presentation.addressselection.delivery.DeliveryServiceConfirmationFragment;
import digital.riag.appsolution.serviceselection.presentation.addressselection.delivery.DeliveryServiceSelectionFragment;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import orders.Order;
import revieworder.ReviewOrderViewModel;
import viewmodel.ClickAndCollectStoreSelectionViewModel;
import webpage.TermsAndConditionsFragment;

/**
 * The newest checkout's steps, each reached from the checkout or the service selection as the screens lead there:
 * addresses, distribution, cart details, payment methods and the payment provider's pages, Payolution, click & collect
 * store info, home delivery.
 */
@RunWith(RobolectricTestRunner.class)
public class NewAppCheckoutStepsTest {
    /**
     * Base address of the server's newer API. Web-view URLs are compared against it, and payment
     * forms are posted to it.
     */
    private static final String BASE = "http://127.0.0.1:8089/newapp/";
    /**
     * The server's state for the test customer. The app reads what the tests set here, and the
     * assertions read what the app wrote here.
     */
    private NewAppCheckout.State state;

    @BeforeClass
    public static void server() {
        AppTestSupport.server();
    }

    /** Max with a click & collect store, a time slot, the saved card and the seed cart less its unavailable article. */
    @Before
    public void customer() throws Exception {
        // The login comes first. reset then restores the seeded checkout before the presets below
        // change it.
        AppTestSupport.login("max@example.at", "geheim123");
        AppTestSupport.server().newAppCheckout.reset("max@example.at");
        state = AppTestSupport.server().newAppCheckout.state("max@example.at");
        // Unavailable articles are removed so the cart can be ordered. Every item must carry a
        // Boolean available entry, or the unboxing throws.
        state.items.removeIf(i -> !(Boolean) i.get("available"));
        // Map.of is immutable, so tests replace the store as a whole or set it to null rather than
        // edit it.
        state.store = Map.of("id", "1104", "name", "BILLA Favoritenstraße 120");
        state.deliveryServiceId = null;
        // The slot is three days ahead, so it is in the future whatever day the test runs. It is
        // formatted as the ISO date followed by T10:00.
        state.timeslotId = LocalDate.now().plusDays(3) + "T10:00";
        // cc-4242 is the saved card the review starts with. The invoice tests clear it in
        // payolution().
        state.paymentId = "cc-4242";
    }

    /**
     * The newest child of the nav host's fragment manager is treated as the screen shown. It is
     * null when no fragment has been added yet, and callers that poll handle that because
     * isInstance(null) is false.
     */
    private static Fragment shown(Activity activity) {
        NavHostFragment host = AppTestSupport.fragment(activity, NavHostFragment.class);
        List<Fragment> shown = host.getChildFragmentManager().getFragments();
        return shown.isEmpty() ? null : shown.get(shown.size() - 1);
    }

    /**
     * Waits for both the class and a created view, because the Compose lookups call requireView,
     * which throws before the view exists.
     */
    private static <T extends Fragment> T await(Activity activity, Class<T> cls) throws Exception {
        AppTestSupport.idleUntil(() -> cls.isInstance(shown(activity)) && shown(activity).getView() != null, 10000);
        return cls.cast(shown(activity));
    }

    /**
     * The shown fragment is read again on every poll, so the wait follows a navigation that
     * replaces the screen.
     */
    private static void awaitText(Activity activity, String text) throws Exception {
        AppTestSupport.idleUntil(() -> ComposeSupport.texts(shown(activity).requireView()).contains(text), 10000);
    }

    /** Taps the text on the screen shown (once it shows). */
    private static void tap(Activity activity, String text) throws Exception {
        // Waiting first avoids ComposeSupport.click failing at once when the text has not been
        // composed yet.
        awaitText(activity, text);
        ComposeSupport.click(shown(activity).requireView(), text);
    }

    /**
     * The view model is obtained with the fragment as owner and with the fragment's own factory,
     * so it is the same instance the screen uses. The wait makes sure the review has loaded before
     * callers read it or call its actions.
     */
    private static ReviewOrderViewModel review(CheckoutActivity activity) throws Exception {
        ReviewOrderFragment fragment = await(activity, ReviewOrderFragment.class);
        ReviewOrderViewModel review = new ViewModelProvider(fragment, fragment.getViewModelFactory()).get(ReviewOrderViewModel.class);
        AppTestSupport.idleUntil(() -> review.getUiState().getValue().getReview() != null, 10000);
        return review;
    }

    /** The web view opens the address as its page's link or redirect does; true when the app took it. */
    private static boolean open(WebView web, String url) {
        // A minimal request describing a main-frame redirect: no user gesture, GET, no headers.
        // shouldOverrideUrlLoading returns true when the app's client handles the address itself
        // instead of letting the web view load it.
        WebResourceRequest request = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return true; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
        return shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, request);
    }

    /** Sends a page's form (as the web view does) and gives the redirect's address. */
    private static String submit(String url, String form) throws Exception {
        // Redirects are not followed, so the 302's Location header can be returned to the caller
        // instead of being loaded.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setInstanceFollowRedirects(false);
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // The provider pages answer a posted form with 302; any other status fails the test.
        assertEquals(302, c.getResponseCode());
        // Location may be relative, so it is resolved against the posted URL. For example, posting
        // to …/api/v1/paymentPage with a Location of result?x=1 gives …/api/v1/result?x=1.
        return URI.create(url).resolve(c.getHeaderField("Location")).toString();
    }

    private static String get(String url) throws Exception {
        // Reads the whole body as UTF-8. It is used for the terms page, whose link is then opened.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Returns the first capture group of the first match, and fails with the pattern and the text
     * when nothing matches. The pattern must contain a group.
     */
    private static String find(String regex, String text) {
        Matcher m = Pattern.compile(regex).matcher(text);
        assertTrue(regex + " in " + text, m.find());
        return m.group(1);
    }

    /**
     * The address form uses plain EditTexts, so their text is set directly rather than through
     * Compose semantics.
     */
    private static void type(Fragment form, int id, String text) {
        ((EditText) form.requireView().findViewById(id)).setText(text);
    }

    @Test
    public void anAddressIsAddedAndHandedBackToTheAddressSelection() throws Exception {
        CheckoutActivity activity = Robolectric.buildActivity(CheckoutActivity.class).setup().get();
        // The view model's navigation method is called directly to reach the distribution screen
        // without tapping the review.
        review(activity).goToDeliveryMode();
        await(activity, DistributionTypeSelectionFragment.class);
        tap(activity, "Lieferung (4.90 €)");
        // The add-address text is tapped twice. On the distribution screen it opens the address
        // selection, and there it opens the form.
        tap(activity, "Neue Adresse hinzufügen");
        await(activity, AddressSelectionFragment.class);
        tap(activity, "Neue Adresse hinzufügen");
        CheckoutAddAddressFragment form = await(activity, CheckoutAddAddressFragment.class);
        assertEquals("Lieferadresse", form.getBinding().getHeader().getToolbarTitle().getTitle().toString());

        // the post code is missing: told, nothing saved
        type(form, R.id.addressName, "Max Muster");
        type(form, R.id.addressStreet, "Taborstraße 10");
        type(form, R.id.addressCity, "Wien");
        // Saving without a postal code is refused on the form itself.
        form.requireView().findViewById(R.id.addressSave).performClick();
        TextView error = form.requireView().findViewById(R.id.addressError);
        AppTestSupport.idleUntil(() -> error.getVisibility() == View.VISIBLE, 5000);
        assertEquals("Bitte gib die Postleitzahl an.", error.getText().toString());
        // The refusal comes before any server call, so the server has no address.
        assertTrue(state.addresses.isEmpty());

        // With the postal code filled in, the save succeeds.
        type(form, R.id.addressZip, "1020");
        form.requireView().findViewById(R.id.addressSave).performClick();
        // saved; the address selection gets the result and closes: back on the distribution, which lists it
        await(activity, DistributionTypeSelectionFragment.class);
        assertEquals("Taborstraße 10", state.addresses.get(0).get("street"));
        tap(activity, "Lieferung (4.90 €)");
        // The saved address is listed as name, street, postal code and city, joined with commas.
        awaitText(activity, "Max Muster, Taborstraße 10, 1020 Wien");
    }

    @Test
    public void theDistributionFindsTheAccountByItsEmailAndDeliversToTheAddress() throws Exception {
        state.addresses.clear();
        // The entry is copied into a LinkedHashMap, so the stored address is a mutable map, unlike
        // the Map.of it comes from.
        state.addresses.add(new java.util.LinkedHashMap<>(Map.of("id", 1, "addressType", "DELIVERY_ADDRESS", "name", "Max Muster",
                "street", "Taborstraße 10", "zip", "1020", "city", "Wien", "showBillingAddress", false)));
        CheckoutActivity activity = Robolectric.buildActivity(CheckoutActivity.class).setup().get();
        review(activity).goToDeliveryMode();
        await(activity, DistributionTypeSelectionFragment.class);
        tap(activity, "Lieferung (4.90 €)");
        // an e-mail address of no account is refused
        ComposeSupport.input(shown(activity).requireView(), 1, "niemand@example.at");
        tap(activity, "Weiter");
        awaitText(activity, "Zu dieser E-Mail-Adresse gibt es kein Kundenkonto.");
        // The refused e-mail leaves the click & collect store in place.
        assertEquals("1104", state.store.get("id"));

        // Delivery is chosen again to get back to the form after the refusal.
        tap(activity, "Lieferung (4.90 €)");
        // the typed e-mail address stays after the refusal: the account's one is typed instead
        ComposeSupport.input(shown(activity).requireView(), 1, "max@example.at");
        ComposeSupport.input(shown(activity).requireView(), 2, "+43 660 1234567");
        tap(activity, "Weiter");
        // the order is delivered to the address now: back on the review, which needs a new time slot
        ReviewOrderViewModel review = review(activity);
        AppTestSupport.idleUntil(() -> review.getUiState().getValue().getReview().getSelection().getAddress() != null, 10000);
        // Switching to delivery clears the store, sets the standard delivery service and saves the
        // typed phone number.
        assertNull(state.store);
        assertEquals("STANDARD", state.deliveryServiceId);
        assertEquals("+43 660 1234567", state.phone);
        // The review cannot order until a new time slot is chosen.
        assertFalse(review.getUiState().getValue().getReview().getCanOrder());
    }

    @Test
    public void theReviewShowsTheCartDetails() throws Exception {
        CheckoutActivity activity = Robolectric.buildActivity(CheckoutActivity.class).setup().get();
        review(activity);
        // This row is the cart summary: the number of articles left after the setup removed the
        // unavailable ones, and their total. Tapping it opens the cart details.
        tap(activity, "8 Artikel, gesamt 33.02 €");
        await(activity, CartDetailsFragment.class);
    }

    @Test
    public void aCardIsAddedOnTheProvidersPage() throws Exception {
        CheckoutActivity activity = Robolectric.buildActivity(CheckoutActivity.class).setup().get();
        review(activity).goToPaymentMethods();
        await(activity, PaymentMethodsFragment.class);
        tap(activity, "Kreditkarte hinzufügen");
        AddPaymentMethodFragment page = await(activity, AddPaymentMethodFragment.class);
        WebView web = page.getBinding().getWebView();
        // The provider's page is loaded from the server with an x-app-platform header of Android.
        assertEquals(BASE + "api/v1/paymentPageHtml", shadowOf(web).getLastLoadedUrl());
        assertEquals("Android", shadowOf(web).getLastAdditionalHttpHeaders().get("x-app-platform"));

        // the provider takes the card and ends on its result: the payment methods add it, and the review pays with it
        String result = submit(BASE + "api/v1/paymentPage", "card=4111111111111111");
        // true means the app's web-view client took the result address instead of loading it.
        assertTrue(open(web, result));
        ReviewOrderViewModel review = review(activity);
        // The method's display name ends with the posted card number's last four digits, 1111.
        AppTestSupport.idleUntil(() -> review.getUiState().getValue().getReview().getPaymentMethod().getName().equals("Kreditkarte •••• 1111"), 10000);
        // A newly added card still needs authentication before it can pay.
        assertTrue(review.getUiState().getValue().getReview().getPaymentMethod().getAuthenticationRequired());
        assertTrue(state.methods.stream().anyMatch(m -> "Kreditkarte •••• 1111".equals(m.get("name"))));
    }

    @Test
    public void aNewCardIsConfirmedOnThePaymentPageBeforeTheOrder() throws Exception {
        // A second card that still needs authentication is added and chosen.
        state.methods.add(new java.util.LinkedHashMap<>(Map.of("id", "cc-5555", "name", "Kreditkarte •••• 5555", "provider", "CREDIT_CARD",
                "authenticationRequired", true)));
        state.paymentId = "cc-5555";
        CheckoutActivity activity = Robolectric.buildActivity(CheckoutActivity.class).setup().get();
        // Because the chosen card needs authentication, placing the order leads to the payment
        // page first.
        review(activity).onOrderCompleted();
        PaymentAndOrderFragment payment = await(activity, PaymentAndOrderFragment.class);
        // The page arrives as HTML data through loadDataWithBaseURL, not as a URL, so it is read
        // from the shadow's last loaded data.
        AppTestSupport.idleUntil(() -> shadowOf(payment.getWebView()).getLastLoadDataWithBaseURL() != null, 10000);
        String page = shadowOf(payment.getWebView()).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("Kreditkarte •••• 5555"));

        // cancelled on the page: back on the review with the payment's error
        String session = find("name=\"session\" value=\"([^\"]+)\"", page);
        // action=cancel ends the payment session; the redirect is handed to the web view.
        assertTrue(open(payment.getWebView(), submit(BASE + "api/v1/checkout/payment/page", "session=" + session + "&action=cancel")));
        // Both the dialog's type and whether it is showing are polled, because the latest dialog
        // could be an earlier one.
        AppTestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing(), 10000);
        assertEquals("Die Zahlung wurde abgebrochen.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // No order was placed.
        assertTrue(state.orders.isEmpty());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The test waits until the review is back without the payment-error argument, so the next
        // order attempt starts a new payment.
        AppTestSupport.idleUntil(() -> shown(activity) instanceof ReviewOrderFragment
                && (shown(activity).getArguments() == null || !shown(activity).getArguments().containsKey("KEY_PAYMENT_ERROR_MESSAGE")), 10000);

        // paid on the page: the order is placed with the payment's reference
        review(activity).onOrderCompleted();
        PaymentAndOrderFragment again = await(activity, PaymentAndOrderFragment.class);
        AppTestSupport.idleUntil(() -> shadowOf(again.getWebView()).getLastLoadDataWithBaseURL() != null, 10000);
        // Each payment page has a new session, so the session value is read again from the second
        // page.
        String session2 = find("name=\"session\" value=\"([^\"]+)\"", shadowOf(again.getWebView()).getLastLoadDataWithBaseURL().data);
        // action=pay completes the payment, and the app then places the order.
        assertTrue(open(again.getWebView(), submit(BASE + "api/v1/checkout/payment/page", "session=" + session2 + "&action=pay")));
        OrderConfirmationFragment confirmation = await(activity, OrderConfirmationFragment.class);
        Order order = confirmation.requireArguments().getParcelable("KEY_ORDER");
        assertEquals("Kreditkarte •••• 5555", order.getPaymentMethod());
        // After the payment, the card's last method entry no longer needs authentication.
        assertEquals(false, state.methods.get(state.methods.size() - 1).get("authenticationRequired"));
    }

    @Test
    public void thePaymentMethodsChooseTheDeliveryMethodAndOpenTheTerms() throws Exception {
        // Preset as home delivery with an address and no store, so the payment methods offer
        // delivery services.
        state.store = null;
        state.deliveryServiceId = "STANDARD";
        state.address = Map.of("id", 1, "addressType", "DELIVERY_ADDRESS", "name", "Max Muster", "street", "Taborstraße 10", "zip", "1020",
                "city", "Wien", "showBillingAddress", false);
        CheckoutActivity activity = Robolectric.buildActivity(CheckoutActivity.class).setup().get();
        review(activity).goToPaymentMethods();
        await(activity, PaymentMethodsFragment.class);
        // Choosing express is written to the server state as EXPRESS.
        tap(activity, "Expresszustellung (9.90 €)");
        AppTestSupport.idleUntil(() -> "EXPRESS".equals(state.deliveryServiceId), 10000);

        // The terms link opens the terms fragment, which loads the server's terms URL.
        tap(activity, "AGB");
        TermsAndConditionsFragment terms = await(activity, TermsAndConditionsFragment.class);
        assertEquals(BASE + "api/v1/terms", shadowOf(terms.getBinding().getWebView()).getLastLoadedUrl());
        // the gift card button's destination is the digital wallet's gift card screen
        FragmentNavigator.Destination giftCard = (FragmentNavigator.Destination)
                NavHostFragment.findNavController(terms).getGraph().findNode(R.id.paymentGiftCardFragment);
        // Only the destination's class name is checked; the gift card screen is never opened.
        assertEquals("digital.riag.appsolution.digitalwallet.presentation.giftcard.AddGiftCardFragment", giftCard.getClassName());
    }

    /** The checkout with no payment method chosen, on Payolution's screen from the payment methods. */
    private CheckoutActivity payolution() throws Exception {
        // With no payment chosen, the review's payment methods are opened and the invoice option
        // is tapped.
        state.paymentId = null;
        CheckoutActivity activity = Robolectric.buildActivity(CheckoutActivity.class).setup().get();
        review(activity).goToPaymentMethods();
        await(activity, PaymentMethodsFragment.class);
        tap(activity, "Kauf auf Rechnung");
        await(activity, PayolutionFragment.class);
        return activity;
    }

    @Test
    public void payolutionTakesItsTypeOnItsTermsPageAndTheOrderIsPlaced() throws Exception {
        CheckoutActivity activity = payolution();
        // Choosing the instalment type shows up as type=INSTALLMENT in the terms URL, together
        // with paymentId=invoice.
        tap(activity, "Ratenkauf");
        PayolutionHtmlFragment terms = await(activity, PayolutionHtmlFragment.class);
        WebView web = terms.getBinding().getWebView();
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals(BASE + "api/v1/payolution/terms?type=INSTALLMENT&paymentId=invoice", url);

        // accepted on Payolution's page: the method has its type, and the order can be placed
        assertTrue(open(web, URI.create(url).resolve(find("href=\"([^\"]+)\"", get(url))).toString()));
        ReviewOrderViewModel review = review(activity);
        AppTestSupport.idleUntil(() -> review.getUiState().getValue().getReview().getCanOrder(), 10000);
        // The method's name gets the chosen type in brackets.
        assertEquals("Kauf auf Rechnung (Ratenkauf)", review.getUiState().getValue().getReview().getPaymentMethod().getName());
        review.onOrderCompleted();
        OrderConfirmationFragment confirmation = await(activity, OrderConfirmationFragment.class);
        Order order = confirmation.requireArguments().getParcelable("KEY_ORDER");
        assertEquals("Kauf auf Rechnung (Ratenkauf)", order.getPaymentMethod());
    }

    @Test
    public void backFromPayolutionThePaymentMethodsStayAndTakeTheCard() throws Exception {
        CheckoutActivity activity = payolution();
        // Going back from the invoice screen returns to the payment methods, whose new view still
        // lists the saved card.
        tap(activity, "Zurück");
        // the payment methods' new view stays, so the card can be chosen instead
        await(activity, PaymentMethodsFragment.class);
        tap(activity, "Kreditkarte •••• 4242");
        ReviewOrderViewModel review = review(activity);
        AppTestSupport.idleUntil(() -> review.getUiState().getValue().getReview().getCanOrder(), 10000);
        assertEquals("Kreditkarte •••• 4242", review.getUiState().getValue().getReview().getPaymentMethod().getName());
    }

    @Test
    public void theStoreInfoShowsTheChargingStationsTheTermsAndTakesThePickUpDay() throws Exception {
        // An explicit intent starts the service selection on its own first screen.
        ServiceSelectionActivity activity = Robolectric.buildActivity(ServiceSelectionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ServiceSelectionActivity.class)).setup().get();
        await(activity, ServiceSelectionFragment.class);
        tap(activity, "Filiale wählen");
        ClickAndCollectStoreSelectionFragment stores = await(activity, ClickAndCollectStoreSelectionFragment.class);
        ClickAndCollectStoreSelectionViewModel storesVm = new ViewModelProvider(stores, stores.getViewModelFactory())
                .get(ClickAndCollectStoreSelectionViewModel.class);
        // The search runs through the view model directly instead of by typing on the screen.
        storesVm.onSearch("Annenstraße");
        // the search has left that one store (its Details the only one)
        AppTestSupport.idleUntil(() -> ComposeSupport.texts(shown(activity).requireView()).stream()
                .filter("Details"::equals).count() == 1, 10000);
        awaitText(activity, "BILLA Annenstraße 20");
        tap(activity, "Details");
        ClickAndCollectStoreInfoFragment info = await(activity, ClickAndCollectStoreInfoFragment.class);
        awaitText(activity, "BILLA Annenstraße 20");

        // the charging stations on the map, and their warning
        tap(activity, "Ladestation anzeigen");
        LocationMapFragment map = await(activity, LocationMapFragment.class);
        // Evaluated on every poll, because the map and its markers appear some time after the
        // fragment.
        Callable<PlayServicesMapsShadows.HostMap> hostMap = () -> PlayServicesMapsShadows.map(map.requireView());
        AppTestSupport.idleUntil(() -> hostMap.call() != null && !hostMap.call().markers().isEmpty(), 10000);
        // The first marker sits at the store's latitude of 47.0715.
        assertEquals(47.0715, hostMap.call().markers().get(0).getPosition().latitude, 1e-6);
        // Popping the map returns to the store info, which then shows the warning about paid
        // charging.
        NavHostFragment.findNavController(map).popBackStack();
        awaitText(activity, "Die Ladestationen dieser Filiale sind kostenpflichtig.");

        tap(activity, "Es gelten die AGB für Click & Collect.");
        TermsAndConditionsFragment terms = await(activity, TermsAndConditionsFragment.class);
        assertEquals(BASE + "api/v1/terms/clickandcollect", shadowOf(terms.getBinding().getWebView()).getLastLoadedUrl());
        NavHostFragment.findNavController(terms).popBackStack();

        // a pick-up day is taken, and the info closes
        ClickAndCollectStoreInfoFragment again = await(activity, ClickAndCollectStoreInfoFragment.class);
        // This view model is scoped to the activity, not the fragment, so it keeps the chosen date
        // after the info closes.
        ClickAndCollectViewModel vm = new ViewModelProvider(activity, again.getViewModelFactory()).get(ClickAndCollectViewModel.class);
        // The first offered date is tapped by its text, the same string the state holds as the
        // delivery date.
        String day = vm.getUiState().getValue().getDates().get(0);
        tap(activity, day);
        await(activity, ClickAndCollectStoreSelectionFragment.class);
        assertEquals(day, vm.getUiState().getValue().getDeliveryDate());
    }

    @Test
    public void homeDeliveryTakesItsServiceAndAddressAndConfirmsAReplacedService() throws Exception {
        // With no store and no address, choosing delivery must collect an address first.
        state.store = null;
        state.address = null;
        ServiceSelectionActivity activity = Robolectric.buildActivity(ServiceSelectionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ServiceSelectionActivity.class)).setup().get();
        await(activity, ServiceSelectionFragment.class);
        tap(activity, "Lieferung wählen");
        await(activity, DeliveryServiceSelectionFragment.class);
        tap(activity, "Expresszustellung (9.90 €)");
        tap(activity, "Weiter");
        // no delivery address yet: the address comes first (outside Vienna, where express delivery does not go)
        await(activity, AddressSelectionFragment.class);
        tap(activity, "Neue Adresse hinzufügen");
        CheckoutAddAddressFragment form = await(activity, CheckoutAddAddressFragment.class);
        type(form, R.id.addressName, "Max Muster");
        type(form, R.id.addressStreet, "Hauptstraße 5");
        type(form, R.id.addressZip, "2340");
        type(form, R.id.addressCity, "Mödling");
        // Saving returns to the delivery service screen, which then shows the new address.
        form.requireView().findViewById(R.id.addressSave).performClick();
        await(activity, DeliveryServiceSelectionFragment.class);
        awaitText(activity, "Lieferadresse: Hauptstraße 5, 2340 Mödling");

        tap(activity, "Weiter");
        await(activity, DeliveryServiceConfirmationFragment.class);
        // The confirmation says that express delivery was replaced, and the server state already
        // holds STANDARD.
        awaitText(activity, "Expresszustellung gibt es für diese Adresse nicht, du bekommst Standardzustellung.");
        assertEquals("STANDARD", state.deliveryServiceId);
        tap(activity, "Weiter");
        // Confirming returns to the service selection, which shows the delivery address.
        await(activity, ServiceSelectionFragment.class);
        awaitText(activity, "Lieferadresse: Hauptstraße 5, 2340 Mödling");
    }
}
