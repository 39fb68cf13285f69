package digital.riag.appsolution.shoppinglist.db.categories

import categorydata.CategoriesDao
import categorydata.ConfigHolder
import categorydata.ShoppingListEntity
import converters.CategoryConverters
import factories.DaoFactory
import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet
import java.util.LinkedHashMap
import lazyvalue.LazyBinding
import listutil.Lists
import roomdb.DatabaseConfiguration
import roomdb.InvalidationTracker
import roomdb.RoomOpenHelper
import shared.CategoriesDbOpenDelegate
import sqlite.SqliteOpenHelper
import sqlite.SqliteOpenHelperConfig

@Suppress("ktlint:standard:class-naming")
class CategoriesDb_Impl : CategoriesDb() {
  @JvmField
  val categoriesDaoHolder = LazyBinding<CategoriesDao>(DaoFactory(this, 19))

  override fun createInvalidationTracker(): InvalidationTracker {
    // Both maps are empty, so no shadow tables or views are tracked and only the Categories table
    // is observed.
    val shadowTablesMap = HashMap<String, String>(0)
    val viewTables = HashMap<String, Set<String>>(0)
    return InvalidationTracker(this, shadowTablesMap, viewTables, "Categories")
  }

  override fun createOpenHelper(config: DatabaseConfiguration): SqliteOpenHelper {
    val _openCallback =
      RoomOpenHelper(
        config,
        CategoriesDbOpenDelegate(this),
        "1e46555c5674339437a2c19e2a0f94ca",
        "171dd66b3186a852cd0c9fe53cdbd838",
      )
    val _sqliteConfig =
      SqliteOpenHelperConfig(config.context, config.name, _openCallback, false, false)
    return config.sqliteOpenHelperFactory.create(_sqliteConfig)
  }

  /**
   * No automatic migrations are supplied, so both the list and the spec set are empty.
   */
  override fun getAutoMigrations(autoMigrationSpecs: LinkedHashMap<*, *>): List<*> =
      ArrayList<Any>()

  override fun getRequiredAutoMigrationSpecs(): Set<*> =
      HashSet<Any>()

  override fun getRequiredTypeConverters(): MutableMap<Class<*>, List<Class<*>>> {
    val _typeConvertersMap: HashMap<Class<*>, List<Class<*>>> = HashMap()
    // The converter registered for the DAO depends on the configured typeId: 10 selects
    // CategoryConverters, and any other value selects ShoppingListEntity.
    _typeConvertersMap.put(CategoriesDao::class.java, when (ConfigHolder.instance.typeId) {
        10 ->
        Lists.of(CategoryConverters::class.java)
            else ->
        Lists.of(ShoppingListEntity::class.java)
    })
    return _typeConvertersMap
  }

  /**
   * Every call reads the same holder, so all callers go through categoriesDaoHolder.
   */
  override fun getCategoriesDao(): CategoriesDao = categoriesDaoHolder.value
}
