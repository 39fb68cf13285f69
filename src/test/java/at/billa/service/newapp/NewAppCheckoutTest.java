/*
 * Robolectric tests that drive the newer checkout screens against the stub server and check both
 * the UI and the stub's recorded per-user state. Each test logs in, starts an activity, then uses
 * shown() and AppTestSupport.idleUntil to wait for the expected navigation destination or
 * view-model value. The tests then act through view models and compare with NewAppCheckout.State.
 * Tests write that state directly (store, time slot, payment) to set up a case without clicking
 * through the earlier screens.
 */
package at.billa.service.newapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.fragment.NavHostFragment;

import at.billa.service.AppTestSupport;
import at.billa.service.R;
import at.billa.stubs.NewAppCheckout;

import com.adobe.marketing.mobile.MobileCore;

import digital.riag.appsolution.checkout.presentation.CheckoutActivity;
import digital.riag.appsolution.checkout.presentation.orderconfirmation.OrderConfirmationFragment;
import digital.riag.appsolution.checkout.presentation.paymentmethods.PaymentMethodsFragment;
import digital.riag.appsolution.checkout.presentation.revieworder.ReviewOrderFragment;
import digital.riag.appsolution.clickandcollect.presentation.storeselection.ClickAndCollectStoreSelectionFragment;
import digital.riag.appsolution.serviceselection.presentation.ServiceSelectionActivity;
import digital.riag.appsolution.serviceselection.presentation.ServiceSelectionFragment;
import digital.riag.appsolution.shoppingcart.ui.ShoppingCartActivity;
import digital.riag.appsolution.shoppingcart.ui.unavailableproducts.UnavailableProductsFragment;
import digital.riag.appsolution.timeslots.presentation.TimeslotUiState;
import digital.riag.appsolution.timeslots.presentation.TimeslotsActivity;
import digital.riag.appsolution.timeslots.presentation.TimeslotsFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import orders.Order;
import paymentmethods.PaymentMethodsViewModel;
import revieworder.ReviewOrderViewModel;

import selection.PickupStore;
import selection.Timeslot;
import serviceselectionmodel.ServiceSelectionViewModel;
import tq.TimeslotAction;
import tq.TimeslotsViewModel;
import unavailableproductsmodel.UnavailableProductsViewModel;
import utils.DeepLinksKt;
import viewmodel.ClickAndCollectStoreSelectionViewModel;

/** The newest generation's way to an order: cart, service selection (click & collect store), time slot, checkout. */
@RunWith(RobolectricTestRunner.class)
public class NewAppCheckoutTest {

    /**
     * Runs once before this class's tests. checkout() calls the same AppTestSupport.server() again
     * and reads its newAppCheckout field, so every assertion on stub state goes through that
     * object.
     */
    @BeforeClass
    public static void server() {
        AppTestSupport.server();
    }

    /**
     * Returns the stub behind the checkout endpoints; state(user) gives that user's mutable record
     * of store, time slot, payment, wishlist and orders.
     */
    private static NewAppCheckout checkout() {
        return AppTestSupport.server().newAppCheckout;
    }

    /**
     * Finds the screen the navigation graph currently shows by taking the last child fragment of
     * the activity's NavHostFragment.
     */
    private static Fragment shown(Activity activity) {
        NavHostFragment host = AppTestSupport.fragment(activity, NavHostFragment.class);
        List<Fragment> shown = host.getChildFragmentManager().getFragments();
        // Returns null while no destination is attached yet; instanceof on null is false, so the
        // idleUntil waits below simply keep polling.
        return shown.isEmpty() ? null : shown.get(shown.size() - 1);
    }

    @Test
    public void cartShowsItsArticlesAndGoesOnToTheServiceSelection() throws Exception {
        // Each test logs in a different user, so each reads its own record from the stub.
        AppTestSupport.login("max@example.at", "geheim123");
        Context app = RuntimeEnvironment.getApplication();
        // Opens the cart the way a deep link would, by resolving the URI to an Intent and starting
        // the activity with it.
        Intent link = DeepLinksKt.resolveDeepLinkIntent(app, Uri.parse("examplestore://cart"), false);
        ShoppingCartActivity cart = Robolectric.buildActivity(ShoppingCartActivity.class, link).setup().get();
        TextView total = cart.findViewById(R.id.cartTotal);
        // setup() alone does not leave the total filled in, so the test waits for any text before
        // comparing it.
        AppTestSupport.idleUntil(() -> total.getText().length() > 0, 10000);
        // the unavailable article is listed but not counted
        assertEquals("Summe: 33.02 €", total.getText().toString());
        // Five rows; the first shows quantity × name: price, and the last (index 4) is the
        // unavailable article, which carries no price.
        List<String> items = AppTestSupport.visibleTexts(cart.findViewById(R.id.cartItems));
        assertEquals(5, items.size());
        assertEquals("2 × Milch 1 l: 2.58 €", items.get(0));
        assertEquals("1 × Spargel 500 g (nicht verfügbar)", items.get(4));

        // getNextStartedActivity only records the Intent, so the service selection is checked by
        // class name and extra rather than opened.
        cart.findViewById(R.id.cartCheckoutButton).performClick();
        Intent next = shadowOf(cart).getNextStartedActivity();
        assertEquals(ServiceSelectionActivity.class.getName(), next.getComponent().getClassName());
        // This flag is what the next test passes by hand to start the selection as if it came from
        // the cart.
        assertTrue(next.getBooleanExtra("NAVIGATION_FLAG", false));
    }

    @Test
    public void serviceSelectionSavesTheStoreAndTheTimeSlot() throws Exception {
        AppTestSupport.login("anna@example.at", "passwort1");
        Context app = RuntimeEnvironment.getApplication();
        // With NAVIGATION_FLAG set and no saved store, the navigation graph should land on the
        // store list without any click.
        ServiceSelectionActivity activity = Robolectric.buildActivity(ServiceSelectionActivity.class,
                new Intent(app, ServiceSelectionActivity.class).putExtra("NAVIGATION_FLAG", true)).setup().get();
        // no store yet: from the cart, the selection opens the click & collect stores at once
        AppTestSupport.idleUntil(() -> shown(activity) instanceof ClickAndCollectStoreSelectionFragment, 10000);
        ClickAndCollectStoreSelectionFragment stores = (ClickAndCollectStoreSelectionFragment) shown(activity);
        // Looked up with the fragment as owner and the fragment's own factory, so the test reads
        // the instance that fills the fragment's UI.
        ClickAndCollectStoreSelectionViewModel storesVm = new ViewModelProvider(stores, stores.getViewModelFactory())
                .get(ClickAndCollectStoreSelectionViewModel.class);
        // The store list arrives after the screen is built; an empty list means it has not loaded
        // yet.
        AppTestSupport.idleUntil(() -> !storesVm.getUiState().getValue().getStores().isEmpty(), 10000);
        PickupStore store = storesVm.getUiState().getValue().getStores().get(0);
        // Saving the first store should write it into the stub state and pop back to
        // ServiceSelectionFragment, both checked next.
        storesVm.onNextClicked(store.getId());

        // saved: the store list closes, back on the selection screen, whose time slot button opens the time slots
        AppTestSupport.idleUntil(() -> shown(activity) instanceof ServiceSelectionFragment, 10000);
        assertEquals(store.getId(), checkout().state("anna@example.at").store.get("id"));
        android.view.View selectionView = shown(activity).requireView();
        // The selection is a Compose screen, so its texts and clicks go through ComposeSupport on
        // the fragment's root view.
        AppTestSupport.idleUntil(() -> ComposeSupport.texts(selectionView).contains("Click & Collect: " + store.getName()), 10000);
        ComposeSupport.click(selectionView, "Zeitfenster wählen");
        Intent slotsIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(TimeslotsActivity.class.getName(), slotsIntent.getComponent().getClassName());

        // The Intent recorded above is used to build the time slot activity, so it gets the same
        // extras the selection screen put in.
        TimeslotsActivity slots = Robolectric.buildActivity(TimeslotsActivity.class, slotsIntent).setup().get();
        TimeslotsViewModel slotsVm = slotsViewModel(slots);
        AppTestSupport.idleUntil(() -> slotsVm.getTimeslotUiState().getValue() instanceof TimeslotUiState.Content, 10000);
        // Takes the second offered slot; Select then Save must run in this order, and a successful
        // save finishes the activity with RESULT_OK.
        Timeslot slot = ((TimeslotUiState.Content) slotsVm.getTimeslotUiState().getValue()).getSlots().get(1);
        slotsVm.action(new TimeslotAction.Select(slot.getId()));
        slotsVm.action(TimeslotAction.Save.INSTANCE);
        AppTestSupport.idleUntil(slots::isFinishing, 10000);
        assertEquals(Activity.RESULT_OK, shadowOf(slots).getResultCode());
        assertEquals(slot.getId(), checkout().state("anna@example.at").timeslotId);

        // the selection screen shows both, ready to go on to the checkout
        ServiceSelectionFragment selection = (ServiceSelectionFragment) shown(activity);
        // This view model is looked up with the activity as owner, unlike the others, which are
        // looked up on their fragment.
        ServiceSelectionViewModel selectionVm = new ViewModelProvider(activity, selection.getViewModelFactory())
                .get(ServiceSelectionViewModel.class);
        // getInFlow reflects the NAVIGATION_FLAG the activity was started with.
        assertTrue(selectionVm.getState().getValue().getInFlow());
        assertEquals(store.getName(), selectionVm.getState().getValue().getSelection().getStore().getName());
        assertEquals(slot.getId(), selectionVm.getState().getValue().getSelection().getTimeslot().getId());
    }

    /**
     * Looks up the view model on the TimeslotsFragment inside the activity, with that fragment's
     * factory.
     */
    private static TimeslotsViewModel slotsViewModel(TimeslotsActivity slots) {
        TimeslotsFragment fragment = AppTestSupport.fragment(slots, TimeslotsFragment.class);
        return new ViewModelProvider(fragment, fragment.getViewModelFactory()).get(TimeslotsViewModel.class);
    }

    @Test
    public void aTimeSlotBookedOutMeanwhileIsNotSavedAndTheCartNeedsALogin() throws Exception {
        AppTestSupport.login("kein.mitglied@example.at", "test1234");
        // State is changed on the stub directly: clearing the store makes the next time slot
        // screen load with no store.
        NewAppCheckout.State state = checkout().state("kein.mitglied@example.at");
        state.store = null;
        Context app = RuntimeEnvironment.getApplication();
        // without a store there are no time slots
        TimeslotsActivity slots = Robolectric.buildActivity(TimeslotsActivity.class, new Intent(app, TimeslotsActivity.class)).setup().get();
        TimeslotsViewModel noStore = slotsViewModel(slots);
        // Without a store the slot screen ends in an Error state instead of Content, carrying the
        // message checked next.
        AppTestSupport.idleUntil(() -> noStore.getTimeslotUiState().getValue() instanceof TimeslotUiState.Error, 10000);
        assertEquals("Bitte wähle zuerst eine Filiale.", ((TimeslotUiState.Error) noStore.getTimeslotUiState().getValue()).getMessage());

        // Setting a store again lets a fresh activity load slots for store 1103; the earlier
        // activity is left as it is.
        state.store = java.util.Map.<String, Object>of("id", "1103", "name", "BILLA Praterstraße 30");
        slots = Robolectric.buildActivity(TimeslotsActivity.class, new Intent(app, TimeslotsActivity.class)).setup().get();
        TimeslotsViewModel vm = slotsViewModel(slots);
        AppTestSupport.idleUntil(() -> vm.getTimeslotUiState().getValue() instanceof TimeslotUiState.Content, 10000);
        Timeslot slot = ((TimeslotUiState.Content) vm.getTimeslotUiState().getValue()).getSlots().get(0);
        // Two bookings of the same slot on store 1103 are enough for the stub to call it booked
        // out, as the toast check below shows.
        checkout().book("1103", slot.getId());
        checkout().book("1103", slot.getId());
        vm.action(new TimeslotAction.Select(slot.getId()));
        vm.action(TimeslotAction.Save.INSTANCE);
        // A refused save is reported by a toast rather than a UI state.
        AppTestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 10000);
        assertEquals("Dieses Zeitfenster ist leider ausgebucht.", ShadowToast.getTextOfLatestToast());
        // The screen stays open, and the refused save leaves no slot in the user's state.
        assertFalse(slots.isFinishing());
        assertNull(state.timeslotId);

        // logged out, the cart says so and offers no checkout
        android.accounts.AccountManager accounts = android.accounts.AccountManager.get(app);
        // Logs out by removing every account from the AccountManager.
        for (android.accounts.Account a : accounts.getAccounts()) {
            accounts.removeAccountExplicitly(a);
        }
        // Started without a deep-link Intent; logged out, the total field shows the login prompt
        // instead of a sum.
        ShoppingCartActivity cart = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
        TextView total = cart.findViewById(R.id.cartTotal);
        AppTestSupport.idleUntil(() -> total.getText().length() > 0, 10000);
        assertEquals("Bitte melde dich an.", total.getText().toString());
        assertFalse(cart.findViewById(R.id.cartCheckoutButton).isEnabled());
    }

    @Test
    public void checkoutPlacesTheOrderWithTheChosenPaymentAndConfirmsIt() throws Exception {
        AppTestSupport.login("kein.mitglied@example.at", "test1234");
        NewAppCheckout.State state = checkout().state("kein.mitglied@example.at");
        // Store and slot are written into the stub directly so the checkout starts with a complete
        // service selection.
        state.store = Map.<String, Object>of("id", "1104", "name", "BILLA Favoritenstraße 120");
        // LocalDate's ISO text followed by T14:00, a slot two days ahead.
        state.timeslotId = LocalDate.now().plusDays(2) + "T14:00";
        // No payment method yet, so the review must report that it cannot order until one is
        // chosen.
        state.paymentId = null;
        // the cart opens the checkout once the service selection is complete
        CheckoutActivity activity = Robolectric.buildActivity(CheckoutActivity.class).setup().get();
        // the unavailable article is moved to the wishlist first
        AppTestSupport.idleUntil(() -> shown(activity) instanceof UnavailableProductsFragment, 10000);
        UnavailableProductsFragment unavailable = (UnavailableProductsFragment) shown(activity);
        // This fragment exposes its factory as a field rather than a getter.
        UnavailableProductsViewModel moved = new ViewModelProvider(unavailable, unavailable.viewModelFactory).get(UnavailableProductsViewModel.class);
        AppTestSupport.idleUntil(() -> moved.getMovedProducts().getValue() != null, 10000);
        assertEquals("Spargel 500 g", moved.getMovedProducts().getValue().get(0).getName());
        // The move is also recorded in the stub's wishlist for this user.
        assertEquals("Spargel 500 g", state.wishlist.get(0).get("name"));
        // The test leaves the unavailable-products screen itself by popping the back stack, which
        // shows the order review.
        NavHostFragment.findNavController(unavailable).popBackStack();
        AppTestSupport.idleUntil(() -> shown(activity) instanceof ReviewOrderFragment, 10000);
        ReviewOrderFragment reviewFragment = (ReviewOrderFragment) shown(activity);
        ReviewOrderViewModel review = new ViewModelProvider(reviewFragment, reviewFragment.getViewModelFactory()).get(ReviewOrderViewModel.class);
        AppTestSupport.idleUntil(() -> review.getUiState().getValue().getReview() != null, 10000);
        // The same 33.02 as the cart total in the first test, compared with a tolerance of 0.001.
        assertEquals(33.02, review.getUiState().getValue().getReview().getTotalPrice(), 0.001);
        assertFalse(review.getUiState().getValue().getReview().getCanOrder());

        // Navigates to the payment methods; picking one returns to the review on its own, so no
        // further navigation call is made.
        review.goToPaymentMethods();
        AppTestSupport.idleUntil(() -> shown(activity) instanceof PaymentMethodsFragment, 10000);
        PaymentMethodsFragment methods = (PaymentMethodsFragment) shown(activity);
        PaymentMethodsViewModel payment = new ViewModelProvider(methods, methods.getViewModelFactory()).get(PaymentMethodsViewModel.class);
        AppTestSupport.idleUntil(() -> !payment.getUiState().getValue().getMethods().isEmpty(), 10000);
        // Picks the first method offered; the review then sets its order flag, which the next wait
        // needs.
        payment.selectPaymentMethod(payment.getUiState().getValue().getMethods().get(0));
        // chosen: back on the review, which can now be ordered
        AppTestSupport.idleUntil(() -> shown(activity) instanceof ReviewOrderFragment
                && review.getUiState().getValue().getReview().getCanOrder(), 10000);

        // Places the order; the confirmation fragment receives the resulting Order as the
        // KEY_ORDER argument.
        review.onOrderCompleted();
        AppTestSupport.idleUntil(() -> shown(activity) instanceof OrderConfirmationFragment, 10000);
        Order order = shown(activity).requireArguments().getParcelable("KEY_ORDER");
        assertEquals("NA-100001", order.getOrderNumber());
        assertEquals("Kreditkarte •••• 4242", order.getPaymentMethod());
        // One stored order, and the slot is cleared after ordering, so the next order needs a new
        // slot.
        assertEquals(1, state.orders.size());
        assertNull(state.timeslotId);
        // Mode 0 is Context.MODE_PRIVATE; the order count kept in the purchase preferences rises
        // to 1.
        assertEquals(1, RuntimeEnvironment.getApplication().getSharedPreferences("purchase", 0).getInt("orderCount", 0));
        // Reads the last entry in MobileCore.trackedStates, which should be the confirmation
        // screen's state name.
        assertEquals("orderconfirmation", MobileCore.trackedStates.get(MobileCore.trackedStates.size() - 1));
    }
}
