package dbsupport

import androidx.room.RoomDatabase

/**
 * The open-helper delegate of ShoppingListDb (schema version 4, one table shoppinglistitems).
 */
class ShoppingListOpenHelperDelegate(__db: RoomDatabase) : OneTableOpenDelegate(
    __db, 4, "48e276ee5c8a9d264177e90bdce6284e", "shoppinglistitems", "shoppinglist.ShoppingListEntity",
    "CREATE TABLE IF NOT EXISTS `shoppinglistitems` (`id` TEXT NOT NULL, `articleId` TEXT NOT NULL, `title` TEXT NOT NULL, `description` TEXT NOT NULL, `time` INTEGER NOT NULL, `completed` INTEGER NOT NULL, `hidden` INTEGER NOT NULL, PRIMARY KEY(`id`))",
    "id", "id" to "TEXT", "articleId" to "TEXT", "title" to "TEXT", "description" to "TEXT", "time" to "INTEGER",
    "completed" to "INTEGER", "hidden" to "INTEGER",
)
