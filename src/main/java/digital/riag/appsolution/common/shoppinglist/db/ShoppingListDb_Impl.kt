/*
 * Concrete Room database behind ShoppingListDb. It builds the SQLite open helper, tracks changes
 * to the shoppinglistitems table, and creates the DAO on first use.
 */
package digital.riag.appsolution.common.shoppinglist.db

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomOpenHelper
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteOpenHelper

import dbsupport.ShoppingListOpenHelperDelegate

import shoppinglist.ShoppingListDao
import shoppinglist.ShoppingListDao_Impl

@Suppress("ktlint")
public class ShoppingListDb_Impl : ShoppingListDb() {
    /**
     * The DAO is created on the first shoppingListDao call, and that one instance is then reused
     * for this database.
     */
    private val _shoppingListDao: Lazy<ShoppingListDao> = lazy { ShoppingListDao_Impl(this) }

    protected override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
        // ShoppingListOpenHelperDelegate receives the open and upgrade callbacks, and the two hash
        // strings are passed to RoomOpenHelper as they stand.
        val _openCallback = RoomOpenHelper(config, ShoppingListOpenHelperDelegate(this), "48e276ee5c8a9d264177e90bdce6284e", "6ab29d47d73025380376e5972f0caff7")
        val _helperConfig = SupportSQLiteOpenHelper.Configuration(config.context, config.name, _openCallback, false, false)
        return config.sqliteOpenHelperFactory.create(_helperConfig)
    }

    protected override fun createInvalidationTracker(): InvalidationTracker {
        val _shadowTablesMap: HashMap<String, String> = HashMap(0)
        val _viewTables: HashMap<String, Set<String>> = HashMap(0)
        // Only shoppinglistitems is observed; there are no shadow tables and no views to map.
        return InvalidationTracker(this, _shadowTablesMap, _viewTables, "shoppinglistitems")
    }

    public override fun clearAllTables() {
        // Throws when called on the main thread, because the work below blocks on disk I/O.
        super.assertNotMainThread()
        val _db = super.openHelper.writableDatabase
        try {
            super.beginTransaction()
            _db.execSQL("DELETE FROM `shoppinglistitems`")
            super.setTransactionSuccessful()
        } finally {
            // endTransaction rolls back if the DELETE failed before setTransactionSuccessful. The
            // WAL checkpoint and VACUUM still run in that case.
            super.endTransaction()
            _db.query("PRAGMA wal_checkpoint(FULL)").close()
            // VACUUM cannot run inside a transaction, so it is skipped when an outer transaction
            // is still open.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM")
            }
        }
    }

    protected override fun getRequiredTypeConverters(): Map<Class<*>, List<Class<*>>> {
        val _typeConvertersMap: HashMap<Class<*>, List<Class<*>>> = HashMap()
        // Maps the DAO class to the converter classes it declares, so the builder can check that
        // every one was supplied.
        _typeConvertersMap.put(ShoppingListDao::class.java, ShoppingListDao_Impl.getRequiredConverters())
        return _typeConvertersMap
    }

    public override fun getAutoMigrations(autoMigrationSpecs: Map<Class<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
        // No auto-migrations are declared, so schema changes rely on explicit migrations only.
        val _autoMigrations: MutableList<Migration> = ArrayList()
        return _autoMigrations
    }

    public override fun getRequiredAutoMigrationSpecs(): Set<Class<out AutoMigrationSpec>> {
        val _requiredAutoMigrationSpecs: HashSet<Class<out AutoMigrationSpec>> = HashSet()
        return _requiredAutoMigrationSpecs
    }

    public override fun shoppingListDao(): ShoppingListDao = _shoppingListDao.value
}
