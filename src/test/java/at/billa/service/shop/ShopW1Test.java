/*
 * Robolectric tests that each first call AppTestSupport.server(), then start one of the app's
 * screens and check what it shows or loads. The brands test waits for the brands to render, checks
 * labels and the action bar title, then follows a brand click through the recorded intents: first
 * into SplashScreen, then into the SearchPageActivity that SplashScreen starts. The web view test
 * checks the URL loaded for navigation id 2, fetches it over HTTP expecting the Impressum heading,
 * and expects 404 for id 99.
 */
package at.billa.service.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import at.billa.service.AppTestSupport;
import at.billa.service.R;
import at.billa.shopping.SplashScreen;
import at.billa.shopping.components.brands.BrandsActivity;
import at.billa.shopping.components.dynamicwebview.DynamicWebViewActivity;
import at.billa.shopping.components.searchpage.SearchPageActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The brand overview and the navigation web pages (w1), on the stand-in shop API. */
@RunWith(RobolectricTestRunner.class)
public class ShopW1Test {

    @Test
    public void brandsScreenShowsTheServersCategoriesAndBrands() throws Exception {
        AppTestSupport.server();
        BrandsActivity activity = Robolectric.buildActivity(BrandsActivity.class,
            BrandsActivity.Companion.newIntent(RuntimeEnvironment.getApplication())).setup().get();
        // The brands arrive after setup() returns, so the test idles, with a limit of 10000, until
        // the last expected label shows; reading the texts right after setup() could find none of
        // them.
        AppTestSupport.idleUntil(() -> AppTestSupport.visibleTexts(activity.getWindow().getDecorView())
            .contains("Ja! Natürlich"), 10000);
        List<String> texts = AppTestSupport.visibleTexts(activity.getWindow().getDecorView());
        // containsAll checks only that each label is present, not their order or how often each
        // appears.
        assertTrue(texts.containsAll(List.of("Unsere Marken", "Eigenmarken", "Clever", "BILLA Bio", "Bio")));
        assertEquals("Marken", activity.getSupportActionBar().getTitle().toString());
        // a brand's link leads (through the app's link launcher) to the brand's articles
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches any view whose text contains "BILLA Bio", ignoring case;
        // get(0) takes the first match in view order and throws if there is none.
        activity.getWindow().getDecorView().findViewsWithText(found, "BILLA Bio", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        // Robolectric only records the started intent, so the test pops it and builds each next
        // activity itself.
        Intent link = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // SplashScreen handles the link and starts the search page, whose intent the next
        // getNextStartedActivity call returns.
        Robolectric.buildActivity(SplashScreen.class, link).setup();
        SearchPageActivity page = Robolectric.buildActivity(SearchPageActivity.class,
            shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        AppTestSupport.idleUntil(() -> AppTestSupport.visibleTexts(page.getWindow().getDecorView())
            .containsAll(List.of("Billa Bio Apfelsaft naturtrüb", "Billa Bio Milch fettarm")), 10000);
        assertEquals("BILLA Bio", page.getTitle().toString());
    }

    @Test
    public void dynamicWebViewLoadsTheNavigationPageOfItsId() throws Exception {
        AppTestSupport.server();
        DynamicWebViewActivity activity = Robolectric.buildActivity(DynamicWebViewActivity.class,
            DynamicWebViewActivity.Companion.createIntent(RuntimeEnvironment.getApplication(), 2)).setup().get();
        WebView webView = activity.findViewById(R.id.dynamic_web_view);
        // Only the suffix is checked, so the server's host and port may vary; the URL is the
        // failure message.
        String url = shadowOf(webView).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/shop/api/navigation/2"));
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = c.getInputStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h1>Impressum</h1>"));
        }
        // For a URL ending in ".../navigation/2" this gives ".../navigation/99", an id the server
        // has no page for.
        HttpURLConnection missing = (HttpURLConnection) new URL(url.replace("/2", "/99")).openConnection();
        // getResponseCode returns 404 rather than throwing, unlike getInputStream, which throws
        // for a 4xx status.
        assertEquals(404, missing.getResponseCode());
    }
}
