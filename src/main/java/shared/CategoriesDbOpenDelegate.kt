package shared

import androidx.room.RoomDatabase
import dbsupport.OneTableOpenDelegate

/**
 * The open-helper delegate of CategoriesDb (schema version 1, one table Categories).
 */
class CategoriesDbOpenDelegate(__db: RoomDatabase) : OneTableOpenDelegate(
    __db, 1, "1e46555c5674339437a2c19e2a0f94ca", "Categories", "categorydata.CategoryEntity",
    "CREATE TABLE IF NOT EXISTS `Categories` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, `position` INTEGER NOT NULL, PRIMARY KEY(`id`))",
    "id", "id" to "INTEGER", "name" to "TEXT", "position" to "INTEGER",
)
