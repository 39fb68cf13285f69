/*
 * Exercises the catalogue screens in Robolectric. Each test builds a screen through open, which
 * first starts the shop server, then taps views found by their text and waits with waitFor or
 * idleUntil for article names, facet counts or toasts. Cart changes are made through the basket
 * controller and confirmed with ShopCheckoutTest.basket. Favourites are checked against the shop
 * service directly. The scanner is fed decode results through the scanner view's private handler
 * field. Login state is set per test with AppTestSupport.login, and the tests about anonymous use
 * skip it.
 */
package at.billa.service.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.View;
import android.widget.TextView;

import at.billa.service.AppTestSupport;
import at.billa.service.R;
import at.billa.shopping.api.response.ArticleFacetVO;
import at.billa.shopping.api.response.ArticleGroupVO;
import at.billa.shopping.BaseApplication;
import at.billa.shopping.api.CartListener;
import at.billa.shopping.components.articledetail.ArticleDetailActivity;
import at.billa.shopping.components.articleimage.ArticleImageActivity;
import at.billa.shopping.components.articlegroup.ui.ArticleGroupActivity;
import at.billa.shopping.components.articlelist.ArticleListActivity;
import at.billa.shopping.components.favorites.FavoritesActivity;
import at.billa.shopping.components.filter.ui.FilterActivity;
import at.billa.shopping.components.scanner.BarcodeCaptureActivity;
import at.billa.shopping.components.search.SearchActivity;
import at.billa.shopping.components.searchpage.SearchPageActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

/** The shop's catalogue: search, article groups and lists, article detail, favourites, filter and scanner. */
@RunWith(RobolectricTestRunner.class)
public class ShopCatalogueTest {

    /**
     * Gathers every string shown under the activity's decor view, the view of the screen that
     * assertions compare against.
     */
    private static List<String> texts(Activity activity) {
        return AppTestSupport.visibleTexts(activity.getWindow().getDecorView());
    }

    /**
     * Starts the server before the activity is built, so the screen's first request finds it;
     * setup() drives the activity through create, start and resume.
     */
    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        AppTestSupport.server();
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Runs the main looper until the screen shows the text. */
    private static void waitFor(Activity activity, String text) throws Exception {
        // Wraps idleUntil so that a timeout names the missing text and lists what the screen did
        // show, which the bare AssertionError from idleUntil does not.
        try {
            AppTestSupport.idleUntil(() -> texts(activity).contains(text), 10000);
        } catch (AssertionError e) {
            throw new AssertionError("no \"" + text + "\" in " + texts(activity));
        }
    }

    /** Taps the view showing the text. */
    private static void tap(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        // Matches views that render the text and takes the first of them, so the root passed in
        // limits which occurrence is hit.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        View view = found.get(0);
        // The text usually sits on a child view while the click listener is on its row or button,
        // so the loop walks up the parents. It has no stop before the root, so the text must lie
        // inside a clickable view.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    @Test
    public void searchShowsTheMatchingArticlesAndAddsOneToTheCart() throws Exception {
        AppTestSupport.login("max@example.at", "geheim123");
        SearchActivity search = open(SearchActivity.class,
            SearchActivity.Companion.createIntent(RuntimeEnvironment.getApplication(), null));
        // a popular term becomes the search term; the search runs once typing has stopped
        tap(search.getWindow().getDecorView(), "Milch");
        // Waiting for a milk article proves the search ran; "Clever Butter" being absent shows the
        // results are filtered by the term.
        waitFor(search, "Billa Bio Milch fettarm");
        assertTrue(texts(search).contains("Clever Vollmilch 3,5%"));
        assertFalse(texts(search).contains("Clever Butter"));
        // Searching only the recycler view takes the first article row's cart button, not a text
        // of the same wording elsewhere on screen.
        tap(search.findViewById(R.id.recycler_view), "In den Warenkorb");
        waitFor(search, "1 im Warenkorb");
        // a term the shop has no article for
        ((TextView) search.findViewById(R.id.search_input)).setText("Kaviar");
        waitFor(search, "Keine Artikel gefunden");
    }

    @Test
    public void articleGroupLeadsToItsSubgroupsAndTheirArticles() throws Exception {
        // The group is built in memory with two subgroups, B2-11 "Milch" and B2-12 "Butter", so
        // the screen lists "Alle Artikel" followed by the two subgroups.
        ArticleGroupVO dairy = new ArticleGroupVO("B2-1", "Milchprodukte", 0, new ArrayList<>(), new ArrayList<>(),
            "Milchprodukte", new ArrayList<>(List.of(new ArticleGroupVO("B2-11", "Milch", 0),
                new ArticleGroupVO("B2-12", "Butter", 0))));
        ArticleGroupActivity groups = open(ArticleGroupActivity.class,
            ArticleGroupActivity.Companion.newIntent(RuntimeEnvironment.getApplication(), dairy, 1));
        AppTestSupport.idleUntil(() -> texts(groups).containsAll(List.of("Alle Artikel", "Milch", "Butter")), 5000);
        assertEquals("Milchprodukte", groups.getTitle().toString());
        // Tapping "Butter" opens the article list for subgroup B2-12, which holds the butter but
        // not the milk.
        tap(groups.findViewById(R.id.recycler_view), "Butter");
        ArticleListActivity list = AppTestSupport.followStarted(groups, ArticleListActivity.class);
        AppTestSupport.idleUntil(() -> texts(list).contains("Clever Butter"), 10000);
        assertFalse(texts(list).contains("Clever Vollmilch 3,5%"));
    }

    @Test
    public void searchPageListsTheArticlesOfTermAndFacets() throws Exception {
        // A "Marke" facet with the single value "Billa Bio". Together with the term "bio", the
        // page lists the two Billa Bio articles and leaves out the bread of another brand.
        List<ArticleFacetVO> billaBio = List.of(new ArticleFacetVO("Marke",
            new ArrayList<>(List.of(new at.billa.shopping.api.response.ArticleFacetValueVO("Billa Bio", 2, true)))));
        SearchPageActivity page = open(SearchPageActivity.class, SearchPageActivity.Companion.createIntent(
            RuntimeEnvironment.getApplication(), "Bio-Marken", null, "bio", billaBio));
        AppTestSupport.idleUntil(() -> texts(page).contains("Billa Bio Milch fettarm"), 10000);
        assertTrue(texts(page).contains("Billa Bio Apfelsaft naturtrüb"));
        assertFalse(texts(page).contains("Ja! Natürlich Bio-Vollkornbrot"));
        assertEquals("Bio-Marken", page.getTitle().toString());
    }

    @Test
    @Config(qualifiers = "h1200dp")
    public void filterCountsTheBrandsOfTheSearchAndReturnsTheChosenOnes() throws Exception {
        FilterActivity filter = open(FilterActivity.class, FilterActivity.newIntent(RuntimeEnvironment.getApplication(),
            "milch", "Relevancy", new ArrayList<>(), null, null, "milch", true));
        // Each brand row shows its match count for "milch": one Clever article and one Billa Bio
        // article.
        waitFor(filter, "Clever (1)");
        // the groups that hold milk: dairy, not drinks
        assertTrue(texts(filter).containsAll(List.of("Milchprodukte", "Billa Bio (1)")));
        assertFalse(texts(filter).contains("Getränke"));
        // Removing the filter is disabled until a facet is chosen, and tapping "Clever (1)"
        // enables it.
        assertFalse(filter.findViewById(R.id.remove_filter_button).isEnabled());
        tap(filter.findViewById(R.id.recycler_view), "Clever (1)");
        AppTestSupport.idleUntil(() -> filter.findViewById(R.id.remove_filter_button).isEnabled(), 10000);
        filter.findViewById(R.id.filter_button).performClick();
        // The filter hands its choice back as the activity result. The result is RESULT_OK, with
        // the chosen facet under EXTRA_SELECTED_ARTICLE_FACET and no group, since none was picked.
        Intent result = shadowOf(filter).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());
        List<ArticleFacetVO> chosen = result.getParcelableArrayListExtra("EXTRA_SELECTED_ARTICLE_FACET");
        assertEquals("Clever", chosen.get(0).getValues().get(0).getValue());
        assertNull(result.getParcelableExtra("EXTRA_SELECTED_ARTICLE_GROUP"));
    }

    @Test
    public void favouritesShowTheCustomersArticlesOrAskForALogin() throws Exception {
        FavoritesActivity anonymous = open(FavoritesActivity.class,
            FavoritesActivity.Companion.createIntent(RuntimeEnvironment.getApplication()));
        // Without a login the screen shows "Nicht angemeldet" instead of a list.
        waitFor(anonymous, "Nicht angemeldet");
        AppTestSupport.login("max@example.at", "geheim123");
        // the device is online (the favourites are only asked for then)
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
            .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network capabilities are given INTERNET and attached to the active network, so the
        // app's connectivity check reports it online.
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        // A new screen is built so that it starts with the login and the online network already in
        // place.
        FavoritesActivity favorites = open(FavoritesActivity.class,
            FavoritesActivity.Companion.createIntent(RuntimeEnvironment.getApplication()));
        waitFor(favorites, "Jamie Oliver Pesto Rosso");
        assertTrue(texts(favorites).contains("Clever Vollmilch 3,5%"));
        assertEquals("Favoriten", favorites.getTitle().toString());
    }

    /** Hands a decoded code to the scanner view's result handler, as the scanner library does. */
    private static void scan(Activity scanner, String ean) throws Exception {
        // The scanner library keeps its handler in the private field mResultHandler, so reflection
        // fetches the handler the activity registered. The Result carries the code text, no raw
        // bytes, no points and the EAN-13 format.
        Field handler = ZXingScannerView.class.getDeclaredField("mResultHandler");
        handler.setAccessible(true);
        ((ZXingScannerView.ResultHandler) handler.get(scanner.findViewById(R.id.shop_scanner_view)))
            .handleResult(new Result(ean, null, null, BarcodeFormat.EAN_13));
    }

    @Test
    public void scannedEanOpensItsArticleAndAnUnknownOneIsTold() throws Exception {
        // The camera permission is granted before the screen is built, so the scanner view is set
        // up rather than a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        BarcodeCaptureActivity scanner = open(BarcodeCaptureActivity.class,
            BarcodeCaptureActivity.createIntent(RuntimeEnvironment.getApplication()));
        // An EAN the shop does not know gives a toast and leaves the scanner open.
        scan(scanner, "9000000000000");
        AppTestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 10000);
        assertEquals("Dieser Artikel ist im Onlineshop nicht erhältlich.", ShadowToast.getTextOfLatestToast());
        assertFalse(scanner.isFinishing());
        // A known EAN finishes the scanner and opens the detail screen for its article.
        scan(scanner, "9001234000041");
        AppTestSupport.idleUntil(scanner::isFinishing, 10000);
        ArticleDetailActivity detail = AppTestSupport.followStarted(scanner, ArticleDetailActivity.class);
        assertEquals("Jamie Oliver Pesto Rosso", detail.getTitle().toString());
        assertTrue(texts(detail).containsAll(List.of("Jamie Oliver Pesto Rosso", "190 Gramm")));
    }

    @Test
    public void articleDetailLoadsAnArticleOpenedByItsIdTogglesItsFavouriteAndShowsItsImage() throws Exception {
        AppTestSupport.login("max@example.at", "geheim123");
        ArticleDetailActivity detail = open(ArticleDetailActivity.class,
            ArticleDetailActivity.Companion.newIntentWithId(RuntimeEnvironment.getApplication(), "00-428805", null));
        AppTestSupport.idleUntil(() -> texts(detail).contains("Clever Butter"), 10000);
        assertEquals("Clever Butter", detail.getTitle().toString());
        assertTrue(texts(detail).contains("250 Gramm"));
        // a tap on the favourite adds the article to the customer's favourites, a second tap removes it
        View favorite = detail.findViewById(R.id.article_detail_favorite);
        // Lets the initial favourite state settle, so the first click toggles from a known
        // unselected state.
        AppTestSupport.idleUntilQuiet();
        assertFalse(favorite.isSelected());
        favorite.performClick();
        AppTestSupport.idleUntil(favorite::isSelected, 10000);
        // favoriteIds asks the server, so the toggle is checked on the customer's stored
        // favourites, not just on the view's selected flag.
        assertTrue(favoriteIds().contains("00-428805"));
        favorite.performClick();
        AppTestSupport.idleUntil(() -> !favorite.isSelected(), 10000);
        assertFalse(favoriteIds().contains("00-428805"));
        // a tap on the image shows it full screen
        detail.findViewById(R.id.article_detail_image).performClick();
        ArticleImageActivity image = AppTestSupport.followStarted(detail, ArticleImageActivity.class);
        assertEquals("Clever Butter", image.getTitle().toString());
    }

    /** The logged-in customer's favourites as the shop API has them. */
    private static List<String> favoriteIds() {
        // blockingGet waits on the test thread for the favourites request, and only the article
        // ids are kept.
        List<String> ids = new ArrayList<>();
        ((BaseApplication) RuntimeEnvironment.getApplication()).getAppComponent().shopComponent().provideShopService()
            .getFavorites().blockingGet().forEach(a -> ids.add(a.getArticleId()));
        return ids;
    }

    @Test
    public void failedOrTooHeavyAddsToTheCartAreTold() throws Exception {
        SearchActivity search = open(SearchActivity.class,
            SearchActivity.Companion.createIntent(RuntimeEnvironment.getApplication(), null));
        tap(search.getWindow().getDecorView(), "Milch");
        waitFor(search, "Clever Vollmilch 3,5%");
        // no customer logged in: the shop refuses the cart change
        tap(search.findViewById(R.id.recycler_view), "In den Warenkorb");
        AppTestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 10000);
        assertEquals("Bitte melde dich an, um fortzufahren.", ShadowToast.getTextOfLatestToast());
        // Anna's cart holds 27 bottles of 1,5 l: one litre of milk more is 1,5 kg over the 40 kg a delivery may weigh
        AppTestSupport.login("anna@example.at", "passwort1");
        // The cart is set straight to 27 bottles through the basket controller, and the search row
        // then adds one milk on top.
        ShopCheckoutTest.basket(listener -> ((BaseApplication) RuntimeEnvironment.getApplication()).getAppComponent().basketController()
            .changeArticleAmount("00-420004", "Römerquelle", 27f, 0f, -1, true, listener, new CartListener() { }, true));
        // Clears the earlier login toast, so the next wait ends on the new toast rather than
        // passing at once on the old one.
        ShadowToast.reset();
        tap(search.findViewById(R.id.recycler_view), "In den Warenkorb");
        AppTestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 10000);
        // The server's message writes the excess as "1.5" with a point.
        assertEquals("Das Höchstgewicht Ihres Warenkorbs ist um 1.5 kg überschritten.", ShadowToast.getTextOfLatestToast());
    }
}
