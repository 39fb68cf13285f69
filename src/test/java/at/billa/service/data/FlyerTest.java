/*
 * Robolectric tests of the flyer feature. One test drives the UI from a routed launch through the
 * province dialog to the flyer pages and then the offers fragment. The other calls the flyer feed
 * directly with OkHttp to check the WSToken header, then runs the import task on two feed URLs.
 * Both tests rely on the server set-up made once for the class. Both wait for asynchronous loads
 * with AppTestSupport.idleUntil instead of reading views right after setup.
 */
package at.billa.service.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import at.billa.frischgekocht.service.properties.WcfServiceDataProvider;
import at.billa.frischgekocht.service.properties.billa.BillaProperties;
import at.billa.frischgekocht.service.properties.encryption.TokenGenerator;
import at.billa.service.AppTestSupport;
import at.billa.service.R;
import at.billa.service.activity.SplashActivity;
import at.billa.service.cms.flyer.FlyerImportTask;
import at.billa.service.cms.flyer.FlyerRequestBuilder;
import at.billa.service.cms.flyer.model.FlyerWrapper;
import at.billa.service.fragment.flyer.OffersFragment;

import bolts.Task;

import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Flyer and offers import (FlyerImportTask with the WSToken header, XmlTopOffersParser, XMLOffersExcelProcessor). */
@RunWith(RobolectricTestRunner.class)
public class FlyerTest {

    @BeforeClass
    public static void servers() {
        AppTestSupport.server();
    }

    /** First use asks for the province; its pages (title page left out) and both flyers' tabs show, then the offers sheet. */
    @Test
    public void flyerShowsTheChosenProvinceAndTheOffersList() throws Exception {
        // The "route" extra names the in-app flyer route, and followStartedActivity returns the
        // activity the splash screen starts for it, which the rest of the test inspects.
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class).putExtra("route", "inapp/flyer");
        Activity flyer = AppTestSupport.followStartedActivity(Robolectric.buildActivity(SplashActivity.class, launch).setup().get());
        // The province dialog is not there when setup returns, so the test waits for the latest
        // dialog to be an AlertDialog before reading its list.
        AppTestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 10000);
        ListView provinces = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Three provinces are offered, and index 1 is the one picked next; performItemClick on
        // position 1 selects it as a tap would.
        assertEquals(3, provinces.getAdapter().getCount());
        assertEquals("Niederösterreich", provinces.getAdapter().getItem(1));
        provinces.performItemClick(provinces.getChildAt(1), 1, 1);

        ViewPager pages = flyer.findViewById(R.id.flyer_list);
        // Waiting on both the adapter and its count covers the null adapter before the pages
        // arrive as well as a partly filled one.
        AppTestSupport.idleUntil(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 3, 10000);
        List<String> texts = AppTestSupport.visibleTexts(flyer.getWindow().getDecorView());
        // Prefix matches are used because each title continues with its validity dates; the whole
        // text list is the failure message, so a mismatch shows everything that was visible.
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.startsWith("BILLA Flugblatt gültig von")));
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.startsWith("BILLA PLUS Flugblatt gültig von")));

        flyer.findViewById(R.id.menu_button).performClick();
        FragmentManager fragments = ((FragmentActivity) flyer).getSupportFragmentManager();
        // The fragment can exist before its RecyclerView has an adapter, so the wait needs both;
        // the cast relies on the fragment's root view being the RecyclerView.
        AppTestSupport.idleUntil(() -> fragments.getFragments().stream().anyMatch(f -> f instanceof OffersFragment
                && ((RecyclerView) f.getView()).getAdapter() != null), 10000);
        View offers = fragments.getFragments().stream().filter(f -> f instanceof OffersFragment).findFirst().get().getView();
        texts = AppTestSupport.visibleTexts(offers);
        // The first visible text must be the first offer, while the quantity-discount label and
        // the old price only have to appear somewhere in the sheet.
        assertEquals(texts.toString(), "Clever Vollmilch 3,5%", texts.get(0));
        assertTrue(texts.toString(), texts.contains("Mengenrabatt") && texts.contains("statt 2.99"));
    }

    /**
     * The flyer feed takes only a WSToken of the properties' credentials: none or one made with another password is
     * refused, and getFlyer leaves a refused feed out of its result.
     */
    @Test
    public void flyerFeedNeedsTheWsTokenOfTheProperties() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        BillaProperties props = BillaProperties.getInstance(app);
        // The properties fill in asynchronously after getInstance, so the flyer URL stays null
        // until this wait passes.
        AppTestSupport.idleUntil(() -> props.getFlyerUrl() != null, 10000);
        Request valid = new FlyerRequestBuilder(app).getDefaultRequest(props.getFlyerUrl());
        // This token uses every credential of the properties except the password, so a 401 for it
        // shows that the server checks the password inside the token.
        String wrong = TokenGenerator.newInstance(app, new WcfServiceDataProvider() {
            public String getRestToken_Key() { return props.getRestToken_Key(); }
            public String getRestToken_IV() { return props.getRestToken_IV(); }
            public String getRestPassword() { return "falsch"; }
            public String getRestUsername() { return props.getRestUsername(); }
        }).getToken();
        OkHttpClient http = new OkHttpClient();
        // The same request is sent three times: unchanged it gets 200, without the WSToken header
        // 401, and with the wrong-password token 401.
        assertEquals(200, http.newCall(valid).execute().code());
        assertEquals(401, http.newCall(valid.newBuilder().removeHeader("WSToken").build()).execute().code());
        assertEquals(401, http.newCall(valid.newBuilder().header("WSToken", wrong).build()).execute().code());

        // The second URL differs only in its file name; waitForCompletion blocks this thread until
        // the bolts Task ends, so getResult is read only after it is set.
        Task<List<FlyerWrapper>> task = new FlyerImportTask(app).getFlyer(props.getFlyerUrl(), props.getFlyerUrl().replace("flyer.json", "flyer3.json"));
        task.waitForCompletion();
        assertEquals(1, task.getResult().size());
    }
}
