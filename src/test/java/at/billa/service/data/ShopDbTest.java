/*
 * Opens the app's Room database the way the app builds it, under Robolectric, and checks it two
 * ways. A new database stores one shopping-list row through the DAO's suspend functions and reads
 * it back. A version-1 file written by hand is upgraded to version 12 when it is first opened. The
 * migration test writes the old file directly with SQLiteDatabase at the path Room uses, so that
 * file must be complete and closed before buildDatabase opens it. The await helper runs each
 * suspend DAO call from Java and blocks until it finishes.
 */
package at.billa.service.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.sqlite.db.SupportSQLiteDatabase;

import at.billa.shopping.components.shoppinglist.data.ShoppingListDao;
import at.billa.shopping.components.shoppinglist.data.ShoppingListEntity;
import at.billa.shopping.db.BillaDb;

import java.io.File;
import java.util.Collections;
import java.util.List;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The shop's Room database Billa.db, opened as the shop opens it (BillaDb.buildDatabase with its migrations). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShopDbTest {

    /**
     * Runs a suspend call to completion from Java. runBlocking on an empty context blocks the test
     * thread and returns the coroutine's result, so each DAO call is done before the next line
     * reads its effect. The lambda gets the scope and the continuation, and it must pass that
     * continuation on to the suspend function.
     */
    private static <T> T await(Function2<CoroutineScope, Continuation<? super T>, Object> call) throws InterruptedException {
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, call);
    }

    /** A fresh database: the shopping-list DAO stores an item and reads it back. */
    @Test
    public void freshDatabaseStoresAndReadsAShoppingListItem() throws Exception {
        // When no file exists yet at the database path, opening creates the current schema rather
        // than running any migration.
        BillaDb db = BillaDb.Companion.buildDatabase(RuntimeEnvironment.getApplication());
        ShoppingListDao dao = db.shoppingListDao();
        // The entity's fields are passed by position. The assertion below compares this object
        // with the row that is read back, so it relies on the entity's equals.
        ShoppingListEntity milk = new ShoppingListEntity("TEMP-1", "A-100", "Milch", "1 l", 1000L, false, false);
        await((scope, cont) -> dao.insertItem(milk, cont));
        List<ShoppingListEntity> rows = await((scope, cont) -> dao.getShoppingList(cont));
        // singletonList checks both the content and the count. A second copy of the row or a
        // leftover row would make the list longer and fail the test.
        assertEquals(Collections.singletonList(milk), rows);
        db.close();
    }

    /** A version-1 file is migrated step by step to version 12, and Room's table check accepts the result. */
    @Test
    public void versionOneDatabaseMigratesToTwelve() {
        Context context = RuntimeEnvironment.getApplication();
        File file = context.getDatabasePath("Billa.db");
        // The databases directory is created first so the file can be opened directly. mkdirs
        // returns false when the directory already exists, and that result is ignored.
        file.getParentFile().mkdirs();
        // The version-1 tables the migrations alter or drop; 1→2 drops LoyaltyCard whatever its columns.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("CREATE TABLE `LoyaltyCard` (`id` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // This Customer layout has no joeUserState column. The query after opening selects it, so
        // the migration chain must add it.
        old.execSQL("CREATE TABLE `Customer` (`customerId` INTEGER NOT NULL, `internalCustomerId` INTEGER NOT NULL, `email` TEXT NOT NULL, `firstname` TEXT NOT NULL, `surname` TEXT NOT NULL, `birthdate` TEXT NOT NULL, `gender` TEXT NOT NULL, `billingAddresses` TEXT, `deliveryAddresses` TEXT, `newsletterTopics` TEXT, `loyalityMemberInformation` TEXT, `emailVerified` INTEGER NOT NULL, `ageChecked` INTEGER NOT NULL, `passwordPolicyOk` INTEGER NOT NULL, `academicTitle` TEXT, `phoneNumber` TEXT, `alternativePhoneNumber` TEXT, `employeeCardStatus` TEXT, `milesAndMoreCardNumber` TEXT, PRIMARY KEY(`customerId`))");
        old.execSQL("CREATE TABLE `vouchers` (`name` TEXT NOT NULL, `imageUrl` TEXT NOT NULL, `titleImageUrl` TEXT NOT NULL, `remainingValidityInDays` INTEGER NOT NULL, `triggerArticleId` TEXT NOT NULL, `activatedInBasket` INTEGER NOT NULL, `sectionTitle` TEXT NOT NULL, PRIMARY KEY(`name`))");
        old.execSQL("CREATE TABLE `voucher_sections` (`title` TEXT NOT NULL, PRIMARY KEY(`title`))");
        // Only the NOT NULL columns get values and the nullable ones stay null. The e-mail read
        // after opening shows that this row survives every migration step.
        old.execSQL("INSERT INTO `Customer` (`customerId`, `internalCustomerId`, `email`, `firstname`, `surname`, `birthdate`, `gender`, `emailVerified`, `ageChecked`, `passwordPolicyOk`) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                new Object[] {7, 70, "max@example.at", "Max", "Muster", "1980-01-01", "M", 1, 1, 1});
        // A voucher row is seeded so that the zero count after opening proves the table was
        // recreated, not just that it was empty from the start.
        old.execSQL("INSERT INTO `vouchers` VALUES (?, ?, ?, ?, ?, ?, ?)", new Object[] {"Bon", "i", "t", 3, "A-1", 0, "Bons"});
        // setVersion writes the file's user_version. Room reads that version to pick the migration
        // path. Closing releases the file before Room opens it.
        old.setVersion(1);
        old.close();

        // Building the database does not open the file yet. The migrations run on the first
        // getWritableDatabase call below.
        BillaDb db = BillaDb.Companion.buildDatabase(context);
        // Opening runs 1→2 … 11→12 and then the validation of every table (it throws on a mismatch).
        SupportSQLiteDatabase sql = db.getOpenHelper().getWritableDatabase();
        // The file's user_version now equals the schema version that Room was built with.
        assertEquals(12, sql.getVersion());
        // Selecting joeUserState fails if the column is missing. Its null value shows that the
        // existing row got no default for it.
        try (Cursor customer = sql.query("SELECT `email`, `joeUserState` FROM `Customer`")) {
            assertTrue(customer.moveToFirst());
            assertEquals("max@example.at", customer.getString(0));
            assertNull(customer.getString(1));
        }
        // COUNT(*) always returns exactly one row, so the result of moveToFirst needs no check.
        try (Cursor vouchers = sql.query("SELECT COUNT(*) FROM `vouchers`")) {
            vouchers.moveToFirst();
            assertEquals("9→10 recreates the voucher table empty", 0, vouchers.getInt(0));
        }
        db.close();
    }
}
