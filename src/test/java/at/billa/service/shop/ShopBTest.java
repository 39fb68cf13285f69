/*
 * Covers the shop's shopping list, its article search and the article image screen under
 * Robolectric. Before each test the app is set up to count as its main process on a validated
 * Wi-Fi connection; the list tests then wait up to 20000 ms for the sync. Screens are built with
 * Robolectric, a started activity is rebuilt from its intent, and RecyclerViews are measured and
 * laid out by hand so their rows exist for visible-text checks.
 */
package at.billa.service.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.drawable.BitmapDrawable;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import at.billa.service.AppTestSupport;
import at.billa.service.R;
import at.billa.shopping.api.response.ArticleVO;
import at.billa.shopping.components.articleimage.ArticleImageActivity;
import at.billa.shopping.components.shoppinglist.data.ShoppingListItem;
import at.billa.shopping.components.shoppinglist.ui.ShoppingListActivity;
import at.billa.shopping.components.shoppinglist.ui.ShoppingListFragment;
import at.billa.shopping.components.shoppinglist.ui.ShoppingListSearchActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The shop's shopping list, store finder and article screens against the stand-in shop API. */
@RunWith(RobolectricTestRunner.class)
public class ShopBTest {

    /**
     * WorkManager runs work only in the app's main process, whose name Robolectric's application info leaves out, and
     * the list's sync only on a validated connection, which Robolectric's device does not have until it is set.
     */
    @Before
    public void mainProcessOnline() {
        Application app = RuntimeEnvironment.getApplication();
        // The process name is set to the package name, the name Android gives an app's default
        // process.
        app.getApplicationInfo().processName = app.getPackageName();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both the legacy active NetworkInfo and the active network's capabilities are set, as a
        // connected Wi-Fi network with internet and validated capabilities, so checks through
        // either API see a usable connection.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    @Test
    public void shoppingListAddsASearchedArticleAndSyncsItWithTheServer() throws Exception {
        AppTestSupport.login("max@example.at", "geheim123");
        ShoppingListActivity list = Robolectric.buildActivity(ShoppingListActivity.class,
                ShoppingListActivity.Companion.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        TextView empty = list.findViewById(R.id.shopping_list_empty);
        AppTestSupport.idleUntil(() -> empty.getVisibility() == View.VISIBLE, 10000);

        // "add" opens the search; typing searches the shop's articles, a tap on a hit puts it on the list
        list.findViewById(R.id.shopping_list_add).performClick();
        // The activity from followStarted is rebuilt from its intent with Robolectric so it runs
        // through setup with that intent.
        ShoppingListSearchActivity search = Robolectric.buildActivity(ShoppingListSearchActivity.class,
                AppTestSupport.followStarted(list, ShoppingListSearchActivity.class).getIntent()).setup().get();
        ((EditText) search.findViewById(R.id.shopping_list_search_input)).setText("milch");
        RecyclerView hits = search.findViewById(R.id.shopping_list_search_results);
        AppTestSupport.idleUntil(() -> hits.getAdapter().getItemCount() == 2, 10000);
        // Measuring and laying out in a 1000 by 1000 box makes the RecyclerView attach rows, which
        // visibleTexts reads; without this the list has no children.
        hits.measure(0, 0);
        hits.layout(0, 0, 1000, 1000);
        assertEquals("[Clever Vollmilch 3,5%, 1 Liter, Billa Bio Milch fettarm, 1 Liter]", AppTestSupport.visibleTexts(hits).toString());
        // The second hit is tapped; its article id is the one the synced item must carry.
        hits.getChildAt(1).performClick();
        AppTestSupport.idleUntil(search::isFinishing, 10000);

        // the sync replaces the local item by the server's (its id), and the list shows it
        ShoppingListFragment fragment = AppTestSupport.fragment(list, ShoppingListFragment.class);
        // Reads the fragment's repository LiveData value directly; a null value counts as not yet,
        // and exactly one item with an SL-prefixed id ends the wait.
        AppTestSupport.idleUntil(() -> {
            List<ShoppingListItem> items = fragment.repo.getShoppingList().getValue();
            return items != null && items.size() == 1 && items.get(0).getId().startsWith("SL");
        }, 20000);
        assertEquals("00-428806", fragment.repo.getShoppingList().getValue().get(0).getArticleId());
        assertEquals(View.GONE, empty.getVisibility());
        RecyclerView rows = list.findViewById(R.id.shopping_list_items);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 1000);
        assertTrue(AppTestSupport.visibleTexts(rows).contains("Billa Bio Milch fettarm"));
    }

    @Test
    public void shoppingListWithoutLoginSaysTheSyncFailed() throws Exception {
        AppTestSupport.server();
        // Built without an intent and with no login, the list is expected to show the offline text
        // in its sync info line.
        ShoppingListActivity list = Robolectric.buildActivity(ShoppingListActivity.class).setup().get();
        TextView info = list.findViewById(R.id.shopping_list_sync_info);
        AppTestSupport.idleUntil(() -> info.getVisibility() == View.VISIBLE, 20000);
        assertEquals(list.getString(R.string.shop_shopping_list_offline), info.getText().toString());
    }

    @Test
    public void articleImageShowsTheArticlesPictureUnderItsTitle() throws Exception {
        AppTestSupport.server();
        // The article travels in the intent, so no login is needed; the wait ends once the image
        // view holds a BitmapDrawable, meaning the picture has been loaded as a bitmap.
        ArticleVO article = new ArticleVO("00-428801", "Clever Vollmilch 3,5%", "1 Liter", "1,19", "", false, "", "",
                new ArrayList<>(), null, null, 1f, 99f, "l", "available");
        ArticleImageActivity screen = Robolectric.buildActivity(ArticleImageActivity.class,
                ArticleImageActivity.Navigator.createIntent(RuntimeEnvironment.getApplication(), article)).setup().get();
        assertEquals("Clever Vollmilch 3,5%", screen.getTitle().toString());
        ImageView image = screen.findViewById(R.id.article_image);
        AppTestSupport.idleUntil(() -> image.getDrawable() instanceof BitmapDrawable, 10000);
    }
}
