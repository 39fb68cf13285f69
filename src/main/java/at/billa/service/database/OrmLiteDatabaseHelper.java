/*
 * Opens the app's SQLite database through ORMLite and builds its schema. On first open, before
 * SQLite creates the file, the wrapped context copies a prepackaged database out of a zipped
 * asset. onCreate then adds any tables that are still missing, and onUpgrade walks a fall-through
 * switch from the stored version up to the current one. Foreign-key enforcement is switched on for
 * every connection. Callers get typed DAOs through getters that all delegate to a DaoProvider
 * built around this helper.
 */
package at.billa.service.database;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import at.billa.service.cms.getcmscontent.model.GetCmsContent;
import at.billa.service.cms.getcmscontent.model.GetCmsContentImage;
import at.billa.service.cms.getcmscontent.model.GetCmsContentMetaInfos;
import at.billa.service.cms.getcmscontent.model.GetCmsContentParagraph;
import at.billa.service.domain.shoppinglist.model.ShopItem;
import at.billa.service.domain.shoppinglist.model.ShoppingList;
import at.billa.service.domain.shoppinglist.model.ShoppingListShopItem;
import at.billa.service.importer.login.model.User;
import at.billa.service.importer.newsletter.Topic;
import at.billa.service.importer.store.model.Store;
import at.billa.service.importer.vtc.model.CardData;
import at.billa.service.importer.vtc.model.Drive;
import at.billa.service.importer.vtc.model.RounderCommonData;
import at.billa.service.importer.vtc.model.RounderInfo;
import at.billa.service.importer.vtc.model.Savings;
import at.billa.service.importer.vtc.model.Voucher;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.droidparts.util.IOUtils;
import org.droidparts.util.L;

public class OrmLiteDatabaseHelper extends OrmLiteSqliteOpenHelper {

    // all database using ORM-Lite
    private static final String DATABASE_NAME = "ormlite.db";
    /**
     * When this is raised, SQLiteOpenHelper calls onUpgrade with the stored version as oldVersion.
     * A database already at 4 would then fall into no case of the switch unless one is added for
     * it.
     */
    private static final int DATABASE_VERSION = 4;
    /**
     * Built in the constructor with this helper, so it exists before any DAO getter or onUpgrade
     * (case 2 uses it) can run.
     */
    private DaoProvider daoProvider;

    public OrmLiteDatabaseHelper(final Context context) {
        // The wrapping context intercepts openOrCreateDatabase, which lets a missing database file
        // be replaced by the packaged copy before SQLite opens it.
        super(new DatabaseContext(context), DATABASE_NAME, null, DATABASE_VERSION);
        daoProvider = new DaoProvider(this);
    }

    @Override
    public void onConfigure(SQLiteDatabase db) {
        super.onConfigure(db);
        db.execSQL("PRAGMA foreign_keys=ON;");
    }

    @Override
    public void onCreate(final SQLiteDatabase database, final ConnectionSource connectionSource) {
        // All creates share one try. An SQLException from any table stops the tables after it and
        // is only logged, so onCreate still returns normally.
        try {
            // CMS tables
            createCmsTables(connectionSource);
            // VTC tables
            createVtcTables(connectionSource);
            // ShoppingList tables
            createShoppingListTables(connectionSource);

            // Store
            TableUtils.createTableIfNotExists(connectionSource, Store.class);

            // User
            TableUtils.createTableIfNotExists(connectionSource, User.class);

            //add topic table
            TableUtils.createTableIfNotExists(connectionSource, Topic.class);

        } catch (SQLException e) {
            L.e("unable to create table", e);
        }
    }

    @Override
    public void onUpgrade(final SQLiteDatabase database, final ConnectionSource connectionSource, final int oldVersion, final int newVersion) {
        // Cases fall through, so each old version runs every later step in order. For example,
        // oldVersion 2 runs the user column step and then the topic table step, and oldVersion 1
        // runs all three.
        switch (oldVersion) {
            case 1:
                try {
                    // Dropping and recreating discards any voucher rows that were stored.
                    TableUtils.dropTable(connectionSource, Voucher.class, true);
                    TableUtils.createTableIfNotExists(connectionSource, Voucher.class);
                } catch (SQLException e) {
                    L.e(e);
                }
            case 2: //fall through
                try {
                    Dao<User, Integer> userDao = daoProvider.getUserDao();
                    // If the column cannot be added, the catch below drops and recreates the user
                    // table, so stored users are lost on that path.
                    userDao.executeRaw("ALTER TABLE `user` ADD COLUMN poolIds TEXT;");
                } catch (SQLException e) {
                    L.e(e);
                    // User
                    try {
                        TableUtils.dropTable(connectionSource, User.class, false);
                        TableUtils.createTable(connectionSource, User.class);
                    } catch (SQLException e1) {
                        L.e(e1);
                    }
                }
            case 3: //fall through
                try {
                    //add topic table
                    TableUtils.createTable(connectionSource, Topic.class);
                } catch (SQLException e) {
                    L.e(e);
                }
        }

    }

    /**
     * ShopItem and ShoppingList are created before the join table whose rows point at them.
     */
    private void createShoppingListTables(ConnectionSource connectionSource) throws SQLException {
        TableUtils.createTableIfNotExists(connectionSource, ShopItem.class);
        TableUtils.createTableIfNotExists(connectionSource, ShoppingList.class);
        TableUtils.createTableIfNotExists(connectionSource, ShoppingListShopItem.class);
    }

    private void createVtcTables(ConnectionSource connectionSource) throws SQLException {
        TableUtils.createTableIfNotExists(connectionSource, CardData.class);
        TableUtils.createTableIfNotExists(connectionSource, Drive.class);
        TableUtils.createTableIfNotExists(connectionSource, RounderCommonData.class);
        TableUtils.createTableIfNotExists(connectionSource, RounderInfo.class);
        TableUtils.createTableIfNotExists(connectionSource, Voucher.class);
        TableUtils.createTableIfNotExists(connectionSource, Savings.class);
    }

    private void createCmsTables(final ConnectionSource connectionSource) throws SQLException {
        TableUtils.createTableIfNotExists(connectionSource, GetCmsContent.class);
        TableUtils.createTableIfNotExists(connectionSource, GetCmsContentParagraph.class);
        TableUtils.createTableIfNotExists(connectionSource, GetCmsContentImage.class);
        TableUtils.createTableIfNotExists(connectionSource, GetCmsContentMetaInfos.class);
    }

    /**
     * Each getter below only forwards to the DaoProvider and passes its SQLException on to the
     * caller.
     */
    public Dao<Topic, Integer> getTopicsDao() throws SQLException {
        return daoProvider.getTopicsDao();
    }

    public Dao<Store, Integer> getStoresDao() throws SQLException {
        return daoProvider.getStoresDao();
    }

    public Dao<CardData, Integer> getCardDatasDao() throws SQLException {
        return daoProvider.getCardDatasDao();
    }

    public Dao<Drive, Integer> getDrivesDao() throws SQLException {
        return daoProvider.getDrivesDao();
    }

    public Dao<RounderCommonData, Integer> getRounderCommonDatasDao() throws SQLException {
        return daoProvider.getRounderCommonDatasDao();
    }

    public Dao<Voucher, Integer> getVouchersDao() throws SQLException {
        return daoProvider.getVouchersDao();
    }

    public Dao<Savings, Integer> getSavingsDao() throws SQLException {
        return daoProvider.getSavingsDao();
    }

    public Dao<User, Integer> getUserDao() throws SQLException {
        return daoProvider.getUserDao();
    }

    public Dao<GetCmsContent, Integer> getGetCmsContentDao() throws SQLException {
        return daoProvider.getGetCmsContentDao();
    }

    public Dao<GetCmsContentParagraph, Integer> getGetCmsContentParagraphDao() throws SQLException {
        return daoProvider.getGetCmsContentParagraphDao();
    }

    public Dao<GetCmsContentImage, Integer> getGetCmsImageDao() throws SQLException {
        return daoProvider.getGetCmsImageDao();
    }

    public Dao<GetCmsContentMetaInfos, Integer> getGetCmsMetaInfoDao() throws SQLException {
        return daoProvider.getGetCmsMetaInfoDao();
    }

    public Dao<ShoppingList, Integer> getShoppingListDao() throws SQLException {
        return daoProvider.getShoppingListDao();
    }

    public Dao<ShopItem, Integer> getShoppingItemDao() throws SQLException {
        return daoProvider.getShoppingItemDao();
    }

    public Dao<ShoppingListShopItem, Integer> getShoppingListItemDao() throws SQLException {
        return daoProvider.getShoppingListItemDao();
    }

    private static class DatabaseContext extends ContextWrapper {
        public DatabaseContext(Context base) {
            super(base);
        }

        /**
         * Sends this overload to the three-argument one so both entry points pass the extraction
         * check. The error handler is not passed on.
         */
        @Override
        public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory,
                                                   DatabaseErrorHandler errorHandler) {
            return openOrCreateDatabase(name, mode, factory);
        }

        @Override
        public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
            // Checks the fixed database name, not the name argument, so extraction happens only
            // while ormlite.db is absent from the database directory.
            File databasePath = getBaseContext().getDatabasePath(DATABASE_NAME);
            if (!databasePath.exists()) {
                // copy the prepackaged database out of the assets
                extractDB();
            }
            return super.openOrCreateDatabase(name, mode, factory);
        }

        private void extractDB() {
            ZipInputStream zipStream = null;
            ByteArrayOutputStream baos = null;
            FileOutputStream fos = null;
            try {
                InputStream in = getAssets().open("ormlite.zip");
                zipStream = new ZipInputStream(in);
                ZipEntry ze = zipStream.getNextEntry();
                // Every zip entry is read, but only one named exactly ormlite.db is written. If
                // there is no such entry, nothing is written and the open creates an empty file.
                while (ze != null) {
                    String filename = ze.getName();
                    L.d("extracting file: " + filename);
                    if (DATABASE_NAME.equals(filename)) {
                        baos = new ByteArrayOutputStream();
                        // The whole entry is buffered in memory before the target file is opened,
                        // so a read error occurs before any output file exists.
                        byte[] buffer = new byte[1024];
                        int count;
                        while ((count = zipStream.read(buffer)) != -1) {
                            baos.write(buffer, 0, count);
                        }
                        File db = getDatabasePath(DATABASE_NAME);

                        // Create dir if not exists
                        File path = new File(db.getParent());
                        if (!path.exists()) {
                            // The database directory may not exist yet on a fresh install, and
                            // FileOutputStream cannot create missing parent directories.
                            path.mkdirs();
                        }

                        fos = new FileOutputStream(db);
                        baos.writeTo(fos);
                        L.d("success writing file: " + filename);
                    }
                    ze = zipStream.getNextEntry();
                }
            } catch (IOException e) {
                // On failure any partly written file is removed, so the open below creates an empty
                // database and onCreate builds the tables.
                L.e(e);
                IOUtils.silentlyClose(fos);
                getDatabasePath(DATABASE_NAME).delete();
            } finally {
                // Closes the remaining streams on both the success and the failure path. The close
                // of fos here repeats the one in the catch block.
                IOUtils.silentlyClose(zipStream);
                IOUtils.silentlyClose(baos);
                IOUtils.silentlyClose(fos);
            }
        }
    }
}
