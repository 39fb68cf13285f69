/*
 * Robolectric tests of the ORMLite database under an application that starts only on demand. One
 * test lets the splash screen's start fill the CMS tables, then deletes the config pages through
 * Config. The other places a version-1 database file in the data directory before the application
 * starts, then checks that old lists, vouchers and login all work. Because the start is lazy, any
 * file must be in place before the first call to RuntimeEnvironment.getApplication.
 */
package at.billa.service.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import at.billa.service.AppTestSupport;
import at.billa.service.activity.SplashActivity;
import at.billa.service.config.Config;
import at.billa.service.database.OrmLiteDatabaseHelper;
import at.billa.service.domain.shoppinglist.ShoppingHelper;
import at.billa.service.domain.shoppinglist.model.ShoppingList;
import at.billa.service.domain.shoppinglist.model.ShoppingListShopItem;
import at.billa.service.importer.login.LoginHelper;
import at.billa.service.importer.vtc.VtcDataEntityManager;
import at.billa.service.importer.vtc.model.Voucher;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;

import org.droidparts.Injector;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

/** The ORMLite database: its tables and cascading DAOs as the app fills and clears them, and its upgrade path. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class OrmLiteDatabaseHelperTest {

    /** The home screen stores the CMS config pages in the four CMS tables; the screens' clean-up deletes them whole. */
    @Test
    public void homeScreenConfigIsStoredAndItsCleanUpDeletesPagesWithTheirParts() throws Exception {
        AppTestSupport.server();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AppTestSupport.followStartedActivity(splash);
        OrmLiteDatabaseHelper db = Injector.getDependency(RuntimeEnvironment.getApplication(), OrmLiteDatabaseHelper.class);
        // Counting 9 contents is the wait condition, so the paragraph, image and meta info counts
        // are checked only after the content import is complete.
        AppTestSupport.idleUntil(() -> db.getGetCmsContentDao().countOf() == 9, 10000);
        assertEquals(40, db.getGetCmsContentParagraphDao().countOf());
        assertEquals(12, db.getGetCmsImageDao().countOf());
        assertEquals(12, db.getGetCmsMetaInfoDao().countOf());

        // deleteAll reports 8 deleted pages out of the 9 stored; the paragraphs, images and meta
        // infos of those pages go with them.
        assertEquals(8, new Config(RuntimeEnvironment.getApplication()).deleteAll());

        // left: the page "Promotion" (not a config page) with its paragraph and image
        assertEquals(1, db.getGetCmsContentDao().countOf());
        assertEquals(1, db.getGetCmsContentParagraphDao().countOf());
        assertEquals(1, db.getGetCmsImageDao().countOf());
        assertEquals(0, db.getGetCmsMetaInfoDao().countOf());
    }

    /** A version-1 database (no user.poolIds, no topics table, older voucher table) left by an old app version. */
    @Test
    public void upgradeFromVersion1KeepsShoppingListsAndSupportsLoginAndVouchers() throws Exception {
        // The old file is copied to databases/ormlite.db before getApplication below, so the
        // helper finds it there when it first opens the database.
        File databases = new File(AppTestSupport.dataDirBeforeStart(), "databases");
        databases.mkdirs();
        try (InputStream in = getClass().getResourceAsStream("ormlite-v1.db")) {
            Files.copy(in, new File(databases, "ormlite.db").toPath());
        }

        Application app = RuntimeEnvironment.getApplication();

        ShoppingHelper shopping = ShoppingHelper.getInstance(app);
        // The list and its row come from the version-1 file, so reading them shows that the
        // upgraded database kept the existing data.
        ShoppingList list = shopping.getShoppingList().get(0);
        assertEquals("Grillabend", list.getName());
        ShoppingListShopItem row = shopping.getShoppingList(list).get(0);
        assertEquals("Würstel 10 Stk", row.getShopItem().getName() + " " + row.getAmount());

        VtcDataEntityManager club = new VtcDataEntityManager(app);
        // The voucher table starts empty; a voucher written with type 0 and read back with
        // getVouchers(0) shows the newer voucher table works.
        assertTrue(club.getVouchers(2).isEmpty());
        Voucher voucher = new Voucher();
        voucher.setCampaignId("GV-1");
        voucher.setCampaignText("Neuer Bon");
        voucher.setType(0);
        club.updateVoucher(List.of(voucher), 0);
        assertEquals("Neuer Bon", club.getVouchers(0).get(0).getCampaignText());

        // Login stores the user's pool ids and topics, which the version-1 schema did not have;
        // two stored topics show the upgraded tables accept them.
        AppTestSupport.logIn("max@example.at", "geheim123");
        assertTrue(LoginHelper.getInstance(app).isLogIn());
        assertEquals(2, LoginHelper.getInstance(app).getUser().getNewsletterTopics().size());
    }
}
