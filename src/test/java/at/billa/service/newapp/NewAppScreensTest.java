/*
 * Opens single feature screens (the web view, content pages, tab pages and voucher detail) through
 * links or hand-built intents, and checks what they render and record. Content-page lanes are read
 * by searching the view tree for the success screen view and collecting its item headlines. Tab
 * pages are checked by finding which added child content page is currently shown. Most checks wait
 * for asynchronous loading before asserting.
 */
package at.billa.service.newapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import at.billa.service.AppTestSupport;
import at.billa.service.R;

import browser.WebViewFragment;

import com.adobe.marketing.mobile.MobileCore;
import com.google.android.material.tabs.TabLayout;

import contentpageui.ContentPageFragment;

import digital.riag.appsolution.MainActivity;
import digital.riag.appsolution.contentpage.presentation.ContentPageSuccessScreenView;
import digital.riag.appsolution.contentpage.presentation.ContentPageActivity;
import digital.riag.appsolution.tabpage.presentation.TabPageActivity;
import digital.riag.appsolution.voucherdetail.presentation.VoucherDetailActivity;
import digital.riag.appsolution.webview.WebViewActivity;

import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The newest generation's feature screens, reached from its main screen (links, tabs) or by their own intents. */
@RunWith(RobolectricTestRunner.class)
public class NewAppScreensTest {

    @BeforeClass
    public static void server() {
        AppTestSupport.server();
    }

    /** The main screen's link opened as it starts it; the screen's intent is built as the main screen builds it. */

    @Test
    public void webViewLoadsTheRedirectLinkWithTheAppHeaders() {
        // Opening the redirect link ends in the web view screen, whose fragment exposes the
        // WebView.
        WebViewActivity web = AppTestSupport.openLink("https://www.billa.at/app-redirect", WebViewActivity.class);
        WebView view = AppTestSupport.fragment(web, WebViewFragment.class).webView;
        assertEquals("https://www.billa.at/app-redirect", shadowOf(view).getLastLoadedUrl());
        // The extra headers sent with the load identify the platform and the app's package name.
        Map<String, String> headers = shadowOf(view).getLastAdditionalHttpHeaders();
        assertEquals("Android", headers.get("x-app-platform"));
        assertEquals(web.getPackageName(), headers.get("x-app-name"));
        assertEquals("webview", MobileCore.trackedStates.get(MobileCore.trackedStates.size() - 1));
        // An ordinary page leaves FLAG_SECURE clear, so the masked flags are zero and screenshots
        // stay possible.
        assertEquals(0, web.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Test
    public void rewardsPagesCannotBeCapturedAndTheTitleIsShown() {
        // The intent names the activity by package and class, and passes the page and title as
        // extras.
        Intent intent = new Intent().setClassName("at.billa.service", WebViewActivity.class.getName())
                .putExtra("URL", "https://promo-live.rewards.example/x").putExtra("TITLE", "Prämien");
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        // This rewards page sets FLAG_SECURE, which blocks screenshots and screen recording of the
        // window.
        assertTrue((web.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        assertEquals("Prämien", web.getSupportActionBar().getTitle().toString());
        // The tracked state name combines webview with the given title after a colon.
        assertEquals("webview:Prämien", MobileCore.trackedStates.get(MobileCore.trackedStates.size() - 1));
    }

    @Test
    public void contentPageShowsTheLanesOfItsCodename() throws Exception {
        ContentPageActivity page = AppTestSupport.openLink("examplestore://contentpage/home", ContentPageActivity.class);
        View root = page.findViewById(R.id.fragmentContainer);
        // The home page has a lane headlined Punkte sammeln once it has loaded.
        AppTestSupport.idleUntil(() -> headlines(root).contains("Punkte sammeln"), 10000);
    }

    @Test
    public void unknownContentPageShowsTheErrorAndTheHomeTabItsPage() throws Exception {
        // An intent with an unknown codename.
        Intent intent = new Intent().setClassName("at.billa.service", ContentPageActivity.class.getName()).putExtra("CODENAME", "gibtsnicht");
        ContentPageActivity page = Robolectric.buildActivity(ContentPageActivity.class, intent).setup().get();
        ContentPageFragment fragment = AppTestSupport.fragment(page, ContentPageFragment.class);
        // The error text appears only after the failed load, so it is waited for.
        AppTestSupport.idleUntil(() -> AppTestSupport.visibleTexts(fragment.getView()).contains("Da ist etwas schiefgelaufen"), 10000);

        // The main screen's home tab renders the home content page, recognised by the same lane
        // headline.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTestSupport.idleUntil(() -> headlines(main.findViewById(R.id.viewPager)).contains("Punkte sammeln"), 10000);
    }

    @Test
    public void tabPageShowsItsTabsAndTheSelectedTabsPage() throws Exception {
        TabPageActivity tabs = AppTestSupport.openLink("examplestore://tabpage/angebote", TabPageActivity.class);
        Toolbar toolbar = tabs.findViewById(R.id.toolbar);
        // The toolbar title comes from the loaded tab page, so it is waited for.
        AppTestSupport.idleUntil(() -> "Angebote".contentEquals(String.valueOf(toolbar.getTitle())), 10000);
        TabLayout tabLayout = find(tabs.findViewById(R.id.fragmentContainer), TabLayout.class);
        assertEquals(2, tabLayout.getTabCount());
        assertEquals("Für dich", tabLayout.getTabAt(0).getText().toString());
        oq.TabPageFragment page = AppTestSupport.fragment(tabs, oq.TabPageFragment.class);
        // The first tab shows the home content page.
        AppTestSupport.idleUntil(() -> "home".equals(shownPage(page)), 10000);
        tabLayout.getTabAt(1).select();
        // Selecting the second tab swaps in the offers page, whose lanes load asynchronously.
        AppTestSupport.idleUntil(() -> "offers".equals(shownPage(page)) && headlines(page.getView()).contains("Punkte sammeln"), 10000);

        // recreated (turned), the screen keeps its one page
        TabPageActivity turned = Robolectric.buildActivity(TabPageActivity.class, tabs.getIntent()).setup().recreate().get();
        // Recreation must not add a second tab page fragment alongside the restored one.
        assertEquals(1, turned.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof oq.TabPageFragment).count());
    }

    /** The codename of the content page the tab page shows. */
    private static String shownPage(androidx.fragment.app.Fragment tabPage) {
        // Only a child that is still added counts. The first match wins, and null means no content
        // page is shown.
        for (androidx.fragment.app.Fragment f : tabPage.getChildFragmentManager().getFragments()) {
            if (f instanceof ContentPageFragment && f.isAdded()) {
                return f.requireArguments().getString("CODENAME");
            }
        }
        return null;
    }

    @Test
    public void voucherDetailShowsTheVoucherAndEndsWithoutOne() {
        // The voucher is built from four fields that the detail view shows.
        Intent intent = new Intent().setClassName("at.billa.service", VoucherDetailActivity.class.getName())
                .putExtra("VOUCHER", new fm.Voucher("-25 % auf Obst", "Einmal einlösbar", "OBST25", "31.12.2026"));
        VoucherDetailActivity voucher = Robolectric.buildActivity(VoucherDetailActivity.class, intent).setup().get();
        List<String> texts = AppTestSupport.visibleTexts(AppTestSupport.fragment(voucher, wq.VoucherDetailFragment.class).getView());
        // The code and validity date are shown with their prefixes, in view order.
        assertEquals(List.of("-25 % auf Obst", "Einmal einlösbar", "Code: OBST25", "Gültig bis 31.12.2026"), texts);

        // Without the VOUCHER extra, the screen finishes during setup.
        Intent none = new Intent().setClassName("at.billa.service", VoucherDetailActivity.class.getName());
        assertTrue(Robolectric.buildActivity(VoucherDetailActivity.class, none).setup().get().isFinishing());
    }

    /** The headlines of the content page lanes shown below the view. */
    private static List<String> headlines(View v) {
        // When no lanes view is found, the result is an empty list rather than null, so contains
        // checks inside waits simply stay false.
        ContentPageSuccessScreenView lanes = find(v, ContentPageSuccessScreenView.class);
        List<String> out = new java.util.ArrayList<>();
        if (lanes != null) {
            lanes.getContentPageItems().forEach(i -> out.add(i.getHeadline()));
        }
        return out;
    }

    /**
     * Depth-first search: it returns the view itself if it matches, else the first match among its
     * descendants in child order, or null.
     */
    private static <T extends View> T find(View v, Class<T> cls) {
        if (cls.isInstance(v)) {
            return cls.cast(v);
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                T t = find(((android.view.ViewGroup) v).getChildAt(i), cls);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }
}
