/*
 * Room database for the shopping list. It exposes its DAO and shares the migration objects through
 * its companion.
 */
package digital.riag.appsolution.common.shoppinglist.db

import androidx.room.RoomDatabase

import dbsupport.MigrationHelper

import shoppinglist.ShoppingListDao
import shoppinglist.ShoppingListMigrations

abstract class ShoppingListDb : RoomDatabase() {
    abstract fun shoppingListDao(): ShoppingListDao

    companion object {
        /**
         * The companion values are created once, when the class is loaded, and are shared by every
         * database instance.
         */
        val migrations = ShoppingListMigrations()
        val migrationHelper = MigrationHelper(4)
    }
}
