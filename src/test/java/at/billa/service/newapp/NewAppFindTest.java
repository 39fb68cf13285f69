/*
 * Drives the main screen's search and store-finder tabs and the my-products screen under
 * Robolectric, against a shared test server that the class setup touches once. Each test logs in
 * or selects a bottom-navigation tab, then acts on Compose or View content. Before asserting, each
 * test waits on visible texts or child counts, because results arrive asynchronously. The search
 * test checks both the cart line on screen and the cart the server recorded. The store-finder test
 * taps a map marker, follows the card to an alternative store, closes the card and reopens it from
 * the menu's store list.
 */
package at.billa.service.newapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import at.billa.service.AppTestSupport;
import at.billa.service.PlayServicesMapsShadows;
import at.billa.service.R;

import digital.riag.appsolution.MainActivity;
import digital.riag.appsolution.articlepage.presentation.myproducts.MyProductsActivity;
import digital.riag.appsolution.articlesearch.presentation.ArticleSearchActivity;
import digital.riag.appsolution.storefinder.ui.StoreFinderActivity;

import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import storefinderui.StoreFinderFragment;

/** The newest generation's article search and store finder (main screen tabs) and its "my products" screen. */
@RunWith(RobolectricTestRunner.class)
public class NewAppFindTest {

    /**
     * Runs once before any test so the server accessor has been reached before the first activity
     * is built; the tests later use the same accessor for per-user state.
     */
    @BeforeClass
    public static void server() {
        AppTestSupport.server();
    }

    /**
     * Builds, shows and returns a main screen with the given bottom-navigation item selected.
     * Idling the main looper lets the tab switch and its pager page settle before callers look up
     * views.
     */
    private static MainActivity tab(int id) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        main.<com.google.android.material.bottomnavigation.BottomNavigationView>findViewById(R.id.navView).setSelectedItemId(id);
        shadowOf(main.getMainLooper()).idle();
        return main;
    }

    @Test
    public void searchTabPutsTheChosenAmountOfAnArticleIntoTheCart() throws Exception {
        // Resetting this user's checkout first keeps items left by other tests out of the cart
        // assertion below.
        AppTestSupport.server().newAppCheckout.reset("max@example.at");
        AppTestSupport.login("max@example.at", "geheim123");
        MainActivity main = tab(R.id.bottom_nav_item_2);
        View root = main.findViewById(R.id.viewPager);
        // Types the query into the first input field under the pager (index 0), and the next line
        // submits it.
        ComposeSupport.input(root, 0, "milch");
        ComposeSupport.click(root, "Suchen");
        // The expected line is built through the same price string resource the screen uses, so it
        // matches however 1.39 gets formatted.
        String milk = main.getString(R.string.find_article_price, "Vollmilch 3,5 % 1 l", 1.39);
        AppTestSupport.idleUntil(() -> ComposeSupport.texts(root).contains(milk), 10000);
        assertTrue(ComposeSupport.texts(root).contains(main.getString(R.string.find_article_price, "Milchbrot 400 g", 2.29)));
        ComposeSupport.click(root, milk);
        shadowOf(main.getMainLooper()).idle();
        // Clicking the article opens an amount dialog titled with the article name, which the next
        // assertion checks.
        AlertDialog amount = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Vollmilch 3,5 % 1 l", ((android.widget.TextView) amount.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        // Clicking position 1 of the dialog's list is expected to add two units, as both the
        // banner text and the server cart check confirm.
        amount.getListView().performItemClick(null, 1, 1);
        AppTestSupport.idleUntil(() -> ComposeSupport.texts(root).contains("2 × Vollmilch 3,5 % 1 l im Warenkorb"), 10000);
        List<Map<String, Object>> cart = AppTestSupport.server().newAppCheckout.state("max@example.at").items;
        // The server cart holds the product id as a string and the quantity as an Integer, so both
        // are compared with equals.
        assertTrue(cart.stream().anyMatch(i -> "2001".equals(i.get("productId")) && Integer.valueOf(2).equals(i.get("quantity"))));

        // the search as a screen of its own, as a host starts it
        ArticleSearchActivity screen = Robolectric.buildActivity(ArticleSearchActivity.class,
                new Intent(main, ArticleSearchActivity.class)).setup().get();
        // Only checks that the standalone screen's nav host renders the search button text.
        assertTrue(ComposeSupport.texts(screen.findViewById(R.id.article_search_nav_host)).contains("Suchen"));
    }

    @Test
    public void myProductsAreFilteredByTheChosenTerm() throws Exception {
        // Resets this user's checkout before logging in, so the product list starts from known
        // server data.
        AppTestSupport.server().newAppCheckout.reset("anna@example.at");
        AppTestSupport.login("anna@example.at", "passwort1");
        Context app = RuntimeEnvironment.getApplication();
        MyProductsActivity activity = Robolectric.buildActivity(MyProductsActivity.class, new Intent(app, MyProductsActivity.class))
                .setup().visible().get();
        assertEquals("Meine Produkte", activity.getTitle().toString());
        View filters = activity.findViewById(R.id.my_products_filters);
        android.view.ViewGroup list = activity.findViewById(R.id.my_products_list);
        // Five rows are expected for the unfiltered list before any category is chosen.
        AppTestSupport.idleUntil(() -> list.getChildCount() == 5, 10000);
        // four categories: the collapsed list shows three and "show more"
        assertFalse(ComposeSupport.texts(filters).contains("Kaffee & Tee (1)"));
        // Expanding reveals the fourth category that the collapsed state kept hidden.
        ComposeSupport.click(filters, "Mehr anzeigen");
        AppTestSupport.idleUntil(() -> ComposeSupport.texts(filters).contains("Kaffee & Tee (1)"), 5000);
        // Selecting a category narrows the list to that category's products; its label carries the
        // count in parentheses, here 2.
        ComposeSupport.click(filters, "Obst & Gemüse (2)");
        AppTestSupport.idleUntil(() -> list.getChildCount() == 2, 10000);
        assertTrue(AppTestSupport.visibleTexts(list).contains(activity.getString(R.string.find_article_price, "Spargel 500 g", 6.99)));
        // Clicking the same category label again clears the filter, so all five rows return.
        ComposeSupport.click(filters, "Obst & Gemüse (2)");
        AppTestSupport.idleUntil(() -> list.getChildCount() == 5, 10000);
    }

    @Test
    public void storeFinderTabShowsTheStoreCardWithItsTemporaryClosure() throws Exception {
        MainActivity main = tab(R.id.bottom_nav_item_3);
        View mapView = main.findViewById(R.id.find_store_map);
        // The map shadow exists only once the map is ready, hence the null check before counting
        // the six markers.
        AppTestSupport.idleUntil(() -> PlayServicesMapsShadows.map(mapView) != null
                && PlayServicesMapsShadows.map(mapView).markers().size() == 6, 10000);
        // Tapping the marker selects that store and fills the detail card.
        PlayServicesMapsShadows.map(mapView).tapMarker("Praterstraße 30");
        View card = main.findViewById(R.id.find_store_detail);
        List<String> texts = AppTestSupport.visibleTexts(card);
        // The closure end is matched only by prefix, so the test does not depend on the date the
        // server sends.
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.startsWith("Vorübergehend geschlossen bis ")));
        assertTrue(texts.contains("Jetzt geschlossen"));
        // the nearest store open instead
        main.findViewById(R.id.renovationBtn).performClick();
        // After the switch, the card shows the other store, its six opening-time rows and no
        // closure notice.
        assertTrue(AppTestSupport.visibleTexts(card).contains("Singerstraße 6"));
        assertEquals(6, main.<androidx.recyclerview.widget.RecyclerView>findViewById(R.id.storeOpeningTimes).getAdapter().getItemCount());
        assertEquals(View.GONE, main.findViewById(R.id.storeTemporaryClosed).getVisibility());
        // Closing the card hides it entirely, not just its contents.
        main.findViewById(R.id.storeDetailCloseButton).performClick();
        assertEquals(View.GONE, card.getVisibility());

        // the menu's store list
        shadowOf(main).clickMenuItem(R.id.action_store_list);
        ListView list = main.findViewById(R.id.find_store_list);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(6, list.getAdapter().getCount());
        // Position 5 is the last of the six list entries; clicking it reopens the card for that
        // store.
        list.performItemClick(null, 5, 5);
        assertEquals(View.VISIBLE, card.getVisibility());
        assertTrue(AppTestSupport.visibleTexts(card).contains("Annenstraße 20"));

        // Also builds the store finder as its own activity, checking its action bar title and that
        // it hosts the same fragment type as the tab.
        StoreFinderActivity activity = Robolectric.buildActivity(StoreFinderActivity.class,
                new Intent(main, StoreFinderActivity.class)).setup().get();
        assertEquals("Filialfinder", activity.getSupportActionBar().getTitle().toString());
        assertTrue(AppTestSupport.fragment(activity, StoreFinderFragment.class) != null);
    }
}
