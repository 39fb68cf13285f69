/*
 * Concrete Room database for the single `Categories` table. It builds one CategoriesDao_Impl on
 * first request and opens SQLite through the factory in the DatabaseConfiguration, with
 * CategoriesDbOpenDelegate wrapped in a RoomOpenHelper. It tracks invalidation only on
 * `Categories`, declares no auto-migrations, and reports the DAO's type converters. clearAllTables
 * empties the table and then reclaims file space.
 */
package digital.riag.appsolution.shoppinglist.db.categories

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomOpenHelper
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteOpenHelper
import categorydata.CategoriesDao
import categorydata.CategoriesDao_Impl
import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet
import shared.CategoriesDbOpenDelegate

@Suppress("ktlint:standard:class-naming")
class CategoriesDb_Impl : CategoriesDb() {
  @JvmField
  val categoriesDaoHolder: Lazy<CategoriesDao> = lazy { CategoriesDao_Impl(this) }

  override fun createInvalidationTracker(): InvalidationTracker {
    val shadowTablesMap = HashMap<String, String>(0)
    val viewTables = HashMap<String, Set<String>>(0)
    // No FTS shadow tables or views exist, so observers are invalidated only by writes to
    // `Categories`.
    return InvalidationTracker(this, shadowTablesMap, viewTables, "Categories")
  }

  override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
    // RoomOpenHelper compares these two schema hashes with the ones stored in the database file
    // when it opens.
    val _openCallback =
      RoomOpenHelper(
        config,
        CategoriesDbOpenDelegate(this),
        "1e46555c5674339437a2c19e2a0f94ca",
        "171dd66b3186a852cd0c9fe53cdbd838",
      )
    val _sqliteConfig =
      SupportSQLiteOpenHelper.Configuration(config.context, config.name, _openCallback, false, false)
    return config.sqliteOpenHelperFactory.create(_sqliteConfig)
  }

  /**
   * Empty lists here and below mean schema upgrades rely only on migrations supplied in the
   * configuration.
   */
  override fun getAutoMigrations(autoMigrationSpecs: Map<Class<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> =
      ArrayList<Migration>()

  override fun getRequiredAutoMigrationSpecs(): Set<Class<out AutoMigrationSpec>> =
      HashSet<Class<out AutoMigrationSpec>>()

  override fun getRequiredTypeConverters(): MutableMap<Class<*>, List<Class<*>>> {
    val _typeConvertersMap: HashMap<Class<*>, List<Class<*>>> = HashMap()
    // The DAO is the only class declaring converters, so this map has at most one entry.
    _typeConvertersMap.put(CategoriesDao::class.java, CategoriesDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  override fun clearAllTables() {
    // The delete and VACUUM block on disk I/O, so calling this from the main thread fails
    // immediately.
    super.assertNotMainThread()
    val _db = super.openHelper.writableDatabase
    try {
      super.beginTransaction()
      _db.execSQL("DELETE FROM `Categories`")
      super.setTransactionSuccessful()
    } finally {
      // The transaction is ended even if the delete throws, so the connection is never left inside
      // an open transaction.
      super.endTransaction()
      _db.query("PRAGMA wal_checkpoint(FULL)").close()
      // SQLite rejects VACUUM inside a transaction, so it is skipped when an outer transaction is
      // still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM")
      }
    }
  }

  override fun getCategoriesDao(): CategoriesDao = categoriesDaoHolder.value
}
