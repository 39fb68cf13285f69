package at.billa.service.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.preference.PreferenceManager;

import at.billa.service.AppTestSupport;
import at.billa.service.activity.StoresActivity;
import at.billa.service.domain.shoppinglist.ShoppingHelper;
import at.billa.service.domain.shoppinglist.model.ShopItem;
import at.billa.service.domain.shoppinglist.model.ShoppingList;
import at.billa.service.domain.shoppinglist.model.ShoppingListShopItem;

import com.usepropeller.routable.Router;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.droidparts.util.IOUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

/** What BillaApplication's start does, in its order. The application starts only when the test asks for it. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MainApplicationTest {

    @Test
    public void startMigratesOldListsLoadsPropertiesSetsUpRouterAndDropsStaleLogin() throws Exception {
        AppTestSupport.server();
        // the old app version's database where Migration looks first: ZSHOPPINGLIST (7, 'Wochenende'); ZGROCERY
        // ('Milch', '2 l', list 7), ('Brot', '1', list 7), ('Verwaist', '1', list 99); ZGROCERYITEM ('Hafermilch', ZMY 1),
        // ('Vorschlag', ZMY 0). A file: creating it through android.database would start the application first.
        File legacy = new File(Environment.getExternalStorageDirectory(), "Android/data/at.billa.service/databases/Billa.sqlite");
        legacy.getParentFile().mkdirs();
        try (InputStream in = getClass().getResourceAsStream("Billa.sqlite")) {
            Files.copy(in, legacy.toPath());
        }
        // a login left from the last run whose account is gone: its customer id and token
        File prefs = new File(AppTestSupport.dataDirBeforeStart(), "shared_prefs");
        prefs.mkdirs();
        Files.writeString(new File(prefs, "at.billa.service_preferences.xml").toPath(),
                "<?xml version='1.0' encoding='utf-8' standalone='yes' ?><map><int name=\"USER_ID\" value=\"100001\" /></map>");
        Files.writeString(new File(prefs, "token.xml").toPath(),
                "<?xml version='1.0' encoding='utf-8' standalone='yes' ?><map><string name=\"token\">{}</string></map>");

        Application app = RuntimeEnvironment.getApplication();

        // logout check: nobody is logged in, so the stale customer id and token are gone
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).contains("USER_ID"));
        assertFalse(app.getSharedPreferences("token", 0).contains("token"));

        // Migration: list 7 with its two groceries, the user's own grocery; the old file is gone
        assertFalse(legacy.exists());
        ShoppingHelper shopping = ShoppingHelper.getInstance(app);
        List<ShoppingList> lists = shopping.getShoppingList();
        assertEquals(1, lists.size());
        assertEquals(7, lists.get(0).getId());
        assertEquals("Wochenende", lists.get(0).getName());
        List<String> rows = new ArrayList<>();
        for (ShoppingListShopItem row : shopping.getShoppingList(lists.get(0))) {
            rows.add(row.getShopItem().getName() + " " + row.getAmount());
        }
        assertEquals(List.of("Brot 1", "Milch 2 l"), rows);
        List<String> own = new ArrayList<>();
        for (ShopItem item : shopping.getShopItemsList(1, null)) {
            own.add(item.getName());
        }
        assertEquals(List.of("Brot", "Hafermilch", "Milch"), own);

        // router: in-app routes open their screens
        assertEquals(StoresActivity.class.getName(),
                Router.sharedRouter().intentFor(app, "inapp/stores").getComponent().getClassName());

        // the forced properties import replaces the copy seeded from the assets with the server's file
        byte[] asset;
        try (InputStream in = app.getAssets().open("billa_properties.js")) {
            asset = IOUtils.readToByteArray(in);
        }
        File stored = new File(app.getFilesDir(), "billa_properties.js");
        AppTestSupport.idleUntil(() -> stored.length() == asset.length
                && !Arrays.equals(asset, Files.readAllBytes(stored.toPath())), 10000);
    }
}
