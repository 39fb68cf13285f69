/*
 * Declares the app's Room database at schema version 12 over twelve entity classes and exposes
 * seven DAO getters. The companion builds the on-disk file "Billa.db" with hand-written migrations
 * covering each step from version 1 to 12. When an older file is opened, Room runs the registered
 * steps in ascending order and then checks the resulting tables against the entity definitions.
 * Many steps drop and recreate tables instead of altering them, so the rows cached in those tables
 * are discarded.
 */
package at.billa.shopping.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import at.billa.shopping.components.shoppinglist.data.ShoppingListChange
import at.billa.shopping.components.shoppinglist.data.ShoppingListDao
import at.billa.shopping.components.shoppinglist.data.ShoppingListEntity
import at.billa.shopping.components.storefinder.data.Store
import at.billa.shopping.components.storefinder.data.StoreDao

/**
 * Raising version requires registering a matching Migration in buildDatabase. No destructive
 * fallback is configured, so Room refuses to open a file whose version has no migration path to
 * this number.
 */
@Database(
    entities = [LoyaltyCard::class, Store::class, VoucherEntity::class, FlyerEntity::class, Customer::class, JoeCollectorOpenedEntity::class, JoeCollectorEntity::class, JoeCollectorUsedEntity::class, MyBillaDataEntity::class, JoeCoinsEntity::class, ShoppingListEntity::class, ShoppingListChange::class],
    version = 12,
)
/**
 * Room generates the concrete subclass, which implements each abstract DAO getter below; instances
 * come from buildDatabase, not from a constructor.
 */
abstract class BillaDb : RoomDatabase() {
    abstract fun getVoucherDao(): VoucherDao
    abstract fun getFlyerDao(): FlyerDao
    abstract fun getLoyaltyCardDao(): LoyaltyCardDao
    abstract fun getMyBillaDataDao(): MyBillaDao
    abstract fun shoppingListDao(): ShoppingListDao
    abstract fun getStoreDao(): StoreDao
    abstract fun getJoeDao(): JoeCoinsDao

    companion object {
        /**
         * SQLite's ADD COLUMN cannot add a NOT NULL column without a default, so the NOT NULL text
         * columns get DEFAULT '' and existing voucher rows receive an empty string. The Customer
         * and coins columns are nullable and become NULL for old rows.
         */
        private val MIGRATION_1_2 = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE `Customer` ADD COLUMN `joeUserState` TEXT")
                database.execSQL("ALTER TABLE `Customer` ADD COLUMN `deliveryPass` TEXT")
                database.execSQL("ALTER TABLE `vouchers` ADD COLUMN `coins` INTEGER")
                database.execSQL("ALTER TABLE `vouchers` ADD COLUMN `text` TEXT NOT NULL DEFAULT ''")
                database.execSQL("ALTER TABLE `vouchers` ADD COLUMN `wideTitleImageUrl` TEXT NOT NULL DEFAULT ''")
                database.execSQL("ALTER TABLE `vouchers` ADD COLUMN `validTo` TEXT NOT NULL DEFAULT ''")
                database.execSQL("CREATE TABLE IF NOT EXISTS `joe_coins` (`coinId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `coinsPreviousMonth` INTEGER NOT NULL, `coinsCurrentMonth` INTEGER NOT NULL, `coinsTotal` INTEGER NOT NULL)")
                database.execSQL("CREATE TABLE IF NOT EXISTS `joe_discount_collectors` (`triggerArticleId` TEXT NOT NULL, `discountInPercent` INTEGER NOT NULL, `barcodeUrl` TEXT NOT NULL, `activatedInBasket` INTEGER, `titleImageUrl` TEXT NOT NULL, `wideTitleImageUrl` TEXT NOT NULL, PRIMARY KEY(`triggerArticleId`))")
                // LoyaltyCard is dropped and rebuilt with a new column set, so any card stored
                // under version 1 is lost rather than converted.
                database.execSQL("DROP TABLE `LoyaltyCard`")
                database.execSQL("CREATE TABLE IF NOT EXISTS `LoyaltyCard` (`id` TEXT NOT NULL, `fileExtensions` TEXT NOT NULL, `binaryCard` TEXT NOT NULL, PRIMARY KEY(`id`))")
            }
        }

        /**
         * The DEFAULT 0 fills coins for collector rows that already exist, which the NOT NULL
         * constraint would otherwise reject.
         */
        private val MIGRATION_2_3 = object : Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE `joe_discount_collectors` ADD COLUMN `coins` INTEGER NOT NULL DEFAULT 0")
                database.execSQL("CREATE TABLE IF NOT EXISTS `joe_discount_collector_used` (`usedId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `joeDiscountCollectorUsed` INTEGER NOT NULL)")
            }
        }

        private val MIGRATION_3_4 = object : Migration(3, 4) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // IF EXISTS keeps this step from failing on installs where voucher_sections was
                // never created.
                database.execSQL("DROP TABLE IF EXISTS `voucher_sections`")
            }
        }

        /**
         * Only creates empty tables for the new entities; no existing data is copied or changed.
         */
        private val MIGRATION_4_5 = object : Migration(4, 5) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("CREATE TABLE IF NOT EXISTS `my_billa_data_entity` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `type` TEXT NOT NULL, `target` TEXT, `iconUrl` TEXT, `title` TEXT, `images` TEXT)")
                database.execSQL("CREATE TABLE IF NOT EXISTS `ShoppingList` (`id` TEXT NOT NULL, `articleId` TEXT NOT NULL, `title` TEXT NOT NULL, `description` TEXT NOT NULL, `time` INTEGER NOT NULL, `completed` INTEGER NOT NULL, `hidden` INTEGER NOT NULL, PRIMARY KEY(`id`))")
                database.execSQL("CREATE TABLE IF NOT EXISTS `ShoppingListChange` (`changeId` TEXT NOT NULL, `id` TEXT NOT NULL, `articleId` TEXT NOT NULL, `title` TEXT NOT NULL, `description` TEXT NOT NULL, `changeTime` INTEGER NOT NULL, `completed` INTEGER NOT NULL, `action` TEXT NOT NULL, PRIMARY KEY(`changeId`))")
            }
        }

        /**
         * This uses SQLite's rebuild pattern: create a new table, copy the rows, drop the old one,
         * then rename. Only the listed columns survive, so vouchers lose wideTitleImageUrl. The
         * SELECT also reads activatedInBasket and sectionTitle, so the version-5 vouchers table
         * must already have them or the step fails.
         */
        private val MIGRATION_5_6 = object : Migration(5, 6) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("CREATE TABLE IF NOT EXISTS `voucher_new` (`name` TEXT NOT NULL, `imageUrl` TEXT NOT NULL, `titleImageUrl` TEXT NOT NULL, `remainingValidityInDays` INTEGER NOT NULL, `triggerArticleId` TEXT NOT NULL, `coins` INTEGER, `text` TEXT NOT NULL, `validTo` TEXT NOT NULL, `activatedInBasket` INTEGER NOT NULL, `sectionTitle` TEXT NOT NULL, PRIMARY KEY(`name`))")
                database.execSQL("INSERT INTO `voucher_new` (`name`, `imageUrl`, `titleImageUrl`, `remainingValidityInDays`, `triggerArticleId`, `coins`, `text`, `validTo`, `activatedInBasket`, `sectionTitle`) SELECT `name`, `imageUrl`, `titleImageUrl`, `remainingValidityInDays`, `triggerArticleId`, `coins`, `text`, `validTo`, `activatedInBasket`, `sectionTitle` FROM `vouchers`")
                database.execSQL("DROP TABLE `vouchers`")
                database.execSQL("ALTER TABLE `voucher_new` RENAME TO `vouchers`")

                // The same rebuild on the collector table drops wideTitleImageUrl while keeping
                // the coins values added in the 2 to 3 step.
                database.execSQL("CREATE TABLE IF NOT EXISTS `joe_discount_collectors_new` (`triggerArticleId` TEXT NOT NULL, `discountInPercent` INTEGER NOT NULL, `barcodeUrl` TEXT NOT NULL, `activatedInBasket` INTEGER, `titleImageUrl` TEXT NOT NULL, `coins` INTEGER NOT NULL, PRIMARY KEY(`triggerArticleId`))")
                database.execSQL("INSERT INTO `joe_discount_collectors_new` (`triggerArticleId`, `discountInPercent`, `barcodeUrl`, `activatedInBasket`, `titleImageUrl`, `coins`) SELECT `triggerArticleId`, `discountInPercent`, `barcodeUrl`, `activatedInBasket`, `titleImageUrl`, `coins` FROM `joe_discount_collectors`")
                database.execSQL("DROP TABLE `joe_discount_collectors`")
                database.execSQL("ALTER TABLE `joe_discount_collectors_new` RENAME TO `joe_discount_collectors`")

                database.execSQL("CREATE TABLE IF NOT EXISTS `joe_discount_collector_info_images` (`infoImageId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `width` INTEGER NOT NULL, `height` INTEGER NOT NULL, `url` TEXT NOT NULL)")

                // joe_coins loses coinsCurrentMonth. coinId is copied explicitly, so existing ids
                // are kept and AUTOINCREMENT continues above them.
                database.execSQL("CREATE TABLE IF NOT EXISTS `joe_coins_new` (`coinId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `coinsPreviousMonth` INTEGER NOT NULL, `coinsTotal` INTEGER NOT NULL)")
                database.execSQL("INSERT INTO `joe_coins_new` (`coinId`, `coinsPreviousMonth`, `coinsTotal`) SELECT `coinId`, `coinsPreviousMonth`, `coinsTotal` FROM `joe_coins`")
                database.execSQL("DROP TABLE `joe_coins`")
                database.execSQL("ALTER TABLE `joe_coins_new` RENAME TO `joe_coins`")
            }
        }

        private val MIGRATION_6_7 = object : Migration(6, 7) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // The store cache is dropped and recreated with the version-7 columns, leaving it
                // empty after the upgrade.
                database.execSQL("DROP TABLE IF EXISTS `Stores`")
                database.execSQL("CREATE TABLE IF NOT EXISTS `Stores` (`storeId` TEXT NOT NULL, `distributorId` INTEGER, `lat` REAL NOT NULL, `lng` REAL NOT NULL, `zip` TEXT NOT NULL, `city` TEXT NOT NULL, `street` TEXT NOT NULL, `phoneNumber` TEXT NOT NULL, `parking` INTEGER NOT NULL, `clickAndCollect` INTEGER NOT NULL, `eFuel` INTEGER NOT NULL, `fish` INTEGER NOT NULL, `meat` INTEGER NOT NULL, `restaurant` INTEGER NOT NULL, `subBrand` TEXT NOT NULL, `openingTimes` TEXT, `creationDate` INTEGER NOT NULL, PRIMARY KEY(`storeId`))")
            }
        }

        private val MIGRATION_7_8 = object : Migration(7, 8) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // SQLite table names are case-insensitive, so dropping `flyers` removes the same
                // table that the next statement recreates as `Flyers`.
                database.execSQL("DROP TABLE IF EXISTS `flyers`")
                database.execSQL("CREATE TABLE IF NOT EXISTS `Flyers` (`timestamp` INTEGER NOT NULL, `url` TEXT, `validity` TEXT, `isBillaPlus` INTEGER DEFAULT 0 NOT NULL, PRIMARY KEY(`timestamp`))")
            }
        }

        private val MIGRATION_8_9 = object : Migration(8, 9) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // SQLite offers no simple column drop here, so the table is recreated without
                // validity, discarding all cached flyers.
                database.execSQL("DROP TABLE IF EXISTS `Flyers`")
                database.execSQL("CREATE TABLE IF NOT EXISTS `Flyers` (`timestamp` INTEGER NOT NULL, `url` TEXT, `isBillaPlus` INTEGER DEFAULT 0 NOT NULL, PRIMARY KEY(`timestamp`))")
            }
        }

        private val MIGRATION_9_10 = object : Migration(9, 10) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Vouchers switch from name as the primary key to an autoincrement id, so two
                // vouchers with the same name can now coexist. Existing rows are discarded.
                database.execSQL("DROP TABLE IF EXISTS `vouchers`")
                database.execSQL(
                    "CREATE TABLE IF NOT EXISTS `vouchers` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `imageUrl` TEXT NOT NULL, `titleImageUrl` TEXT NOT NULL, `remainingValidityInDays` INTEGER NOT NULL, `triggerArticleId` TEXT NOT NULL, `coins` INTEGER, `text` TEXT NOT NULL, `validTo` TEXT NOT NULL, `activatedInBasket` INTEGER NOT NULL, `sectionTitle` TEXT NOT NULL)",
                )
            }
        }

        private val MIGRATION_10_11 = object : Migration(10, 11) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Recreates the same Flyers layout as the 7 to 8 step, bringing back the validity
                // column; cached flyers are emptied again.
                database.execSQL("DROP TABLE IF EXISTS `Flyers`")
                database.execSQL("CREATE TABLE IF NOT EXISTS `Flyers` (`timestamp` INTEGER NOT NULL, `url` TEXT, `validity` TEXT, `isBillaPlus` INTEGER DEFAULT 0 NOT NULL, PRIMARY KEY(`timestamp`))")
            }
        }

        private val MIGRATION_11_12 = object : Migration(11, 12) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("DROP TABLE IF EXISTS `Flyers`")
                // Flyers get a surrogate autoincrement id, so timestamp is no longer unique. A NOT
                // NULL tabName is added and isBillaPlus is removed, and rows are discarded once
                // more.
                database.execSQL("CREATE TABLE IF NOT EXISTS `Flyers` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `timestamp` INTEGER NOT NULL, `url` TEXT NOT NULL, `tabName` TEXT NOT NULL, `validity` TEXT)")
            }
        }

        /**
         * Uses the application context so the database does not hold on to the caller's Activity
         * or Service. Each call builds a new instance, since nothing here caches it. Room chains
         * the registered steps: a file at version 9, for example, runs 9_10, then 10_11, then
         * 11_12 before use.
         */
        fun buildDatabase(context: Context): BillaDb =
            Room.databaseBuilder(context.applicationContext, BillaDb::class.java, "Billa.db")
                .addMigrations(
                    MIGRATION_1_2,
                    MIGRATION_2_3,
                    MIGRATION_3_4,
                    MIGRATION_4_5,
                    MIGRATION_5_6,
                    MIGRATION_6_7,
                    MIGRATION_7_8,
                    MIGRATION_8_9,
                    MIGRATION_9_10,
                    MIGRATION_10_11,
                    MIGRATION_11_12,
                )
                .build()
    }
}
