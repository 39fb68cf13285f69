/*
 * Defines and opens the SQLite database behind `BillaDb` through Room. It covers twelve entity
 * tables at schema version 12, checks the on-disk schema against that definition, and hands out
 * one cached DAO per data area. createOpenHelper plugs a RoomOpenHelper delegate into the platform
 * open helper, so creating, rebuilding, migrating, validating and opening the database all pass
 * through the delegate's callbacks. The same twelve table names appear in createAllTables,
 * dropAllTables, onValidateSchema, createInvalidationTracker and clearAllTables, and all five
 * lists must be kept in step. The DAO getters build each DAO on first request and cache it in a
 * volatile field, with every getter locking on this instance.
 */
package at.billa.shopping.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import at.billa.shopping.components.shoppinglist.data.ShoppingListDao;
import at.billa.shopping.components.shoppinglist.data.ShoppingListDao_Impl;
import at.billa.shopping.components.storefinder.data.StoreDao;
import at.billa.shopping.components.storefinder.data.StoreDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Concrete `BillaDb` that owns the table definitions and the schema check. The DAO instances it
 * creates get this database passed in, so they share its open helper, transactions and
 * invalidation tracker.
 */
public final class BillaDb_Impl extends BillaDb {
  /**
   * Each DAO field starts null and is filled by its getter under the instance lock. The field is
   * volatile so a thread taking the unlocked fast path sees a fully built DAO rather than a partly
   * published reference.
   */
  public volatile StoreDao _storeDao;

  public volatile MyBillaDao _myBillaDao;

  public volatile FlyerDao _flyerDao;

  public volatile LoyaltyCardDao _loyaltyCardDao;

  public volatile JoeCoinsDao _joeCoinsDao;

  public volatile ShoppingListDao _shoppingListDao;

  public volatile VoucherDao _voucherDao;

  /**
   * Builds the helper that the base class uses for every connection. The delegate supplies the
   * schema callbacks, and the platform helper made by the configured factory does the actual file
   * opening.
   */
  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 12 passed to the delegate is the schema version. Raising it makes Room look for
    // migrations from the stored version, or drop and rebuild when destructive fallback is
    // configured. The two strings after the delegate are the identity hash and a legacy hash. On
    // open, RoomOpenHelper compares the hash stored in room_master_table against both and fails
    // the open if neither matches.
    final RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(12) {
      // Runs only for a brand-new database, or after dropAllTables during a destructive rebuild.
      // Every statement uses IF NOT EXISTS, so a table that is already present is left as it is
      // rather than raising an error.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Column types and NOT NULL flags here must agree exactly with the TableInfo.Column
        // entries in onValidateSchema. If they differ, a database created by this method fails its
        // own validation after any later migration.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `LoyaltyCard` (`id` TEXT NOT NULL, `fileExtensions` TEXT NOT NULL, `binaryCard` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // Of Customer's 21 columns, the 14 without NOT NULL are exactly those declared with
        // notNull false in the matching validation map. The primary key customerId is an INTEGER
        // supplied by the caller, not assigned by SQLite.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Customer` (`customerId` INTEGER NOT NULL, `internalCustomerId` INTEGER NOT NULL, `email` TEXT NOT NULL, `firstname` TEXT NOT NULL, `surname` TEXT NOT NULL, `birthdate` TEXT NOT NULL, `gender` TEXT NOT NULL, `billingAddresses` TEXT, `deliveryAddresses` TEXT, `newsletterTopics` TEXT, `loyalityMemberInformation` TEXT, `emailVerified` INTEGER NOT NULL, `ageChecked` INTEGER NOT NULL, `passwordPolicyOk` INTEGER NOT NULL, `academicTitle` TEXT, `phoneNumber` TEXT, `alternativePhoneNumber` TEXT, `employeeCardStatus` TEXT, `milesAndMoreCardNumber` TEXT, `joeUserState` TEXT, `deliveryPass` TEXT, PRIMARY KEY(`customerId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Stores` (`creationDate` INTEGER NOT NULL, `storeId` TEXT NOT NULL, `distributorId` INTEGER, `lat` REAL NOT NULL, `lng` REAL NOT NULL, `zip` TEXT NOT NULL, `city` TEXT NOT NULL, `street` TEXT NOT NULL, `phoneNumber` TEXT NOT NULL, `parking` INTEGER NOT NULL, `clickAndCollect` INTEGER NOT NULL, `eFuel` INTEGER NOT NULL, `fish` INTEGER NOT NULL, `meat` INTEGER NOT NULL, `restaurant` INTEGER NOT NULL, `subBrand` TEXT NOT NULL, `openingTimes` TEXT, PRIMARY KEY(`storeId`))");
        // With INTEGER PRIMARY KEY AUTOINCREMENT, SQLite hands out ids that never repeat, even
        // after rows are deleted. It records the highest id used in sqlite_sequence, which the
        // DELETE statements in clearAllTables leave in place.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Flyers` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `timestamp` INTEGER NOT NULL, `url` TEXT NOT NULL, `tabName` TEXT NOT NULL, `validity` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `vouchers` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `imageUrl` TEXT NOT NULL, `titleImageUrl` TEXT NOT NULL, `remainingValidityInDays` INTEGER NOT NULL, `triggerArticleId` TEXT NOT NULL, `coins` INTEGER, `text` TEXT NOT NULL, `validTo` TEXT NOT NULL, `activatedInBasket` INTEGER NOT NULL, `sectionTitle` TEXT NOT NULL)");
        // Both the joe_coins and joe_discount_collector_used tables keep a self-assigned integer
        // key next to plain NOT NULL integer values. There are no other keys or indexes on either
        // table.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `joe_coins` (`coinId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `coinsPreviousMonth` INTEGER NOT NULL, `coinsTotal` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `joe_discount_collectors` (`triggerArticleId` TEXT NOT NULL, `discountInPercent` INTEGER NOT NULL, `barcodeUrl` TEXT NOT NULL, `activatedInBasket` INTEGER, `titleImageUrl` TEXT NOT NULL, `coins` INTEGER NOT NULL, PRIMARY KEY(`triggerArticleId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `joe_discount_collector_used` (`usedId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `joeDiscountCollectorUsed` INTEGER NOT NULL)");
        // ShoppingList keys rows by a caller-supplied text id. ShoppingListChange has its own
        // changeId key, so the same list id may appear in many change rows.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ShoppingList` (`id` TEXT NOT NULL, `articleId` TEXT NOT NULL, `title` TEXT NOT NULL, `description` TEXT NOT NULL, `time` INTEGER NOT NULL, `completed` INTEGER NOT NULL, `hidden` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ShoppingListChange` (`changeId` TEXT NOT NULL, `id` TEXT NOT NULL, `articleId` TEXT NOT NULL, `title` TEXT NOT NULL, `description` TEXT NOT NULL, `changeTime` INTEGER NOT NULL, `completed` INTEGER NOT NULL, `action` TEXT NOT NULL, PRIMARY KEY(`changeId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `my_billa_data_entity` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `type` TEXT NOT NULL, `target` TEXT, `iconUrl` TEXT, `title` TEXT, `images` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `joe_discount_collector_info_images` (`infoImageId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `width` INTEGER NOT NULL, `height` INTEGER NOT NULL, `url` TEXT NOT NULL)");
        // room_master_table is kept apart from the entity tables. dropAllTables does not remove it
        // and clearAllTables does not empty it, so the stored identity survives both operations.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE overwrites the single row on every rebuild, so it never duplicates.
        // The hash written here is the same literal passed as the first hash to the RoomOpenHelper
        // constructor, and the two must always be changed together.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'f986b2376ae2e0bdcaa60d0cddb96416')");
      }

      // Used for destructive rebuilds when no migration path covers the version change.
      // RoomOpenHelper calls createAllTables right after this, so every table dropped here must
      // also be re-created there.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `LoyaltyCard`");
        _db.execSQL("DROP TABLE IF EXISTS `Customer`");
        _db.execSQL("DROP TABLE IF EXISTS `Stores`");
        _db.execSQL("DROP TABLE IF EXISTS `Flyers`");
        _db.execSQL("DROP TABLE IF EXISTS `vouchers`");
        _db.execSQL("DROP TABLE IF EXISTS `joe_coins`");
        _db.execSQL("DROP TABLE IF EXISTS `joe_discount_collectors`");
        _db.execSQL("DROP TABLE IF EXISTS `joe_discount_collector_used`");
        _db.execSQL("DROP TABLE IF EXISTS `ShoppingList`");
        _db.execSQL("DROP TABLE IF EXISTS `ShoppingListChange`");
        _db.execSQL("DROP TABLE IF EXISTS `my_billa_data_entity`");
        _db.execSQL("DROP TABLE IF EXISTS `joe_discount_collector_info_images`");
        // Registered callbacks are told of the destructive migration only after all twelve tables
        // are gone. This lets them react to the data loss, for example by repopulating tables
        // later. The loop reads by index over the list size fixed at loop start.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Runs after createAllTables on a new database. It only forwards to registered callbacks, so
      // any seeding of initial rows has to come from those callbacks.
      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Called on every open, after creation or migration has finished.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The connection must be stored and the invalidation tracker set up before user callbacks
        // run. Observers then see changes made by those callbacks, and code inside them can
        // already reach the database through the base class.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Removes any full-text-search sync triggers before migrations run, so that migration
      // statements altering tables are not blocked by stale triggers. None of the twelve tables
      // here is a full-text table.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Compares the expected schema of every entity table with the one found on disk.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // TableInfo.Column takes the name, the declared type, the not-null flag, the position
        // within the primary key (0 meaning not part of it), the default value (none here) and
        // where the definition came from. For LoyaltyCard, "id" at position 1 is the whole key,
        // and the map capacity of 3 equals its column count.
        final HashMap<String, TableInfo.Column> _columnsLoyaltyCard = new HashMap<String, TableInfo.Column>(3);
        _columnsLoyaltyCard.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLoyaltyCard.put("fileExtensions", new TableInfo.Column("fileExtensions", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLoyaltyCard.put("binaryCard", new TableInfo.Column("binaryCard", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Empty foreign-key and index sets mean the on-disk table must have none either, because
        // the comparison below covers those sets as well as the columns.
        final HashSet<TableInfo.ForeignKey> _foreignKeysLoyaltyCard = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLoyaltyCard = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLoyaltyCard = new TableInfo("LoyaltyCard", _columnsLoyaltyCard, _foreignKeysLoyaltyCard, _indicesLoyaltyCard);
        final TableInfo _existingLoyaltyCard = TableInfo.read(_db, "LoyaltyCard");
        // The method returns on the first table that differs. Only that table's expected and found
        // definitions appear in the message, and any later tables are not checked until it is
        // fixed.
        if (!_infoLoyaltyCard.equals(_existingLoyaltyCard)) {
          return new RoomOpenHelper.ValidationResult(false, "LoyaltyCard(at.billa.shopping.api.response.LoyaltyCardVO).\n"
                  + " Expected:\n" + _infoLoyaltyCard + "\n"
                  + " Found:\n" + _existingLoyaltyCard);
        }
        // Capacity 21 matches the 21 column entries below. Adding a column to the table means
        // adding it here, to the CREATE statement and to the entity, or validation after migration
        // fails.
        final HashMap<String, TableInfo.Column> _columnsCustomer = new HashMap<String, TableInfo.Column>(21);
        _columnsCustomer.put("customerId", new TableInfo.Column("customerId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomer.put("internalCustomerId", new TableInfo.Column("internalCustomerId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomer.put("email", new TableInfo.Column("email", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomer.put("firstname", new TableInfo.Column("firstname", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomer.put("surname", new TableInfo.Column("surname", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomer.put("birthdate", new TableInfo.Column("birthdate", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomer.put("gender", new TableInfo.Column("gender", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomer.put("billingAddresses", new TableInfo.Column("billingAddresses", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomer.put("deliveryAddresses", new TableInfo.Column("deliveryAddresses", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomer.put("newsletterTopics", new TableInfo.Column("newsletterTopics", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomer.put("loyalityMemberInformation", new TableInfo.Column("loyalityMemberInformation", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomer.put("emailVerified", new TableInfo.Column("emailVerified", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomer.put("ageChecked", new TableInfo.Column("ageChecked", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomer.put("passwordPolicyOk", new TableInfo.Column("passwordPolicyOk", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomer.put("academicTitle", new TableInfo.Column("academicTitle", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomer.put("phoneNumber", new TableInfo.Column("phoneNumber", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomer.put("alternativePhoneNumber", new TableInfo.Column("alternativePhoneNumber", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomer.put("employeeCardStatus", new TableInfo.Column("employeeCardStatus", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomer.put("milesAndMoreCardNumber", new TableInfo.Column("milesAndMoreCardNumber", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomer.put("joeUserState", new TableInfo.Column("joeUserState", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomer.put("deliveryPass", new TableInfo.Column("deliveryPass", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCustomer = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCustomer = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCustomer = new TableInfo("Customer", _columnsCustomer, _foreignKeysCustomer, _indicesCustomer);
        final TableInfo _existingCustomer = TableInfo.read(_db, "Customer");
        if (!_infoCustomer.equals(_existingCustomer)) {
          return new RoomOpenHelper.ValidationResult(false, "Customer(at.billa.shopping.db.models.Customer).\n"
                  + " Expected:\n" + _infoCustomer + "\n"
                  + " Found:\n" + _existingCustomer);
        }
        // storeId is the third column declared, yet it has key position 1. The position counts
        // places within the primary key, not the column order, so reordering columns in the CREATE
        // statement does not change this value.
        final HashMap<String, TableInfo.Column> _columnsStores = new HashMap<String, TableInfo.Column>(17);
        _columnsStores.put("creationDate", new TableInfo.Column("creationDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStores.put("storeId", new TableInfo.Column("storeId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // distributorId is the only nullable integer in Stores. On disk it must also lack NOT
        // NULL, or validation fails even though the types match.
        _columnsStores.put("distributorId", new TableInfo.Column("distributorId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStores.put("lat", new TableInfo.Column("lat", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStores.put("lng", new TableInfo.Column("lng", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStores.put("zip", new TableInfo.Column("zip", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStores.put("city", new TableInfo.Column("city", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStores.put("street", new TableInfo.Column("street", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStores.put("phoneNumber", new TableInfo.Column("phoneNumber", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStores.put("parking", new TableInfo.Column("parking", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStores.put("clickAndCollect", new TableInfo.Column("clickAndCollect", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStores.put("eFuel", new TableInfo.Column("eFuel", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStores.put("fish", new TableInfo.Column("fish", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStores.put("meat", new TableInfo.Column("meat", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStores.put("restaurant", new TableInfo.Column("restaurant", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStores.put("subBrand", new TableInfo.Column("subBrand", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStores.put("openingTimes", new TableInfo.Column("openingTimes", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysStores = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesStores = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoStores = new TableInfo("Stores", _columnsStores, _foreignKeysStores, _indicesStores);
        final TableInfo _existingStores = TableInfo.read(_db, "Stores");
        if (!_infoStores.equals(_existingStores)) {
          return new RoomOpenHelper.ValidationResult(false, "Stores(at.billa.shopping.components.storefinder.data.StoreDbEntity).\n"
                  + " Expected:\n" + _infoStores + "\n"
                  + " Found:\n" + _existingStores);
        }
        // For an AUTOINCREMENT key the expected column is still just INTEGER, not-null, key
        // position 1. The comparison does not cover the AUTOINCREMENT keyword.
        final HashMap<String, TableInfo.Column> _columnsFlyers = new HashMap<String, TableInfo.Column>(5);
        _columnsFlyers.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFlyers.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFlyers.put("url", new TableInfo.Column("url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFlyers.put("tabName", new TableInfo.Column("tabName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFlyers.put("validity", new TableInfo.Column("validity", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFlyers = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFlyers = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFlyers = new TableInfo("Flyers", _columnsFlyers, _foreignKeysFlyers, _indicesFlyers);
        final TableInfo _existingFlyers = TableInfo.read(_db, "Flyers");
        if (!_infoFlyers.equals(_existingFlyers)) {
          return new RoomOpenHelper.ValidationResult(false, "Flyers(at.billa.shopping.db.models.FlyerEntity).\n"
                  + " Expected:\n" + _infoFlyers + "\n"
                  + " Found:\n" + _existingFlyers);
        }
        // vouchers has 11 columns, and coins is the only nullable one. The other ten must be NOT
        // NULL on disk.
        final HashMap<String, TableInfo.Column> _columnsVouchers = new HashMap<String, TableInfo.Column>(11);
        _columnsVouchers.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVouchers.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVouchers.put("imageUrl", new TableInfo.Column("imageUrl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVouchers.put("titleImageUrl", new TableInfo.Column("titleImageUrl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVouchers.put("remainingValidityInDays", new TableInfo.Column("remainingValidityInDays", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVouchers.put("triggerArticleId", new TableInfo.Column("triggerArticleId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVouchers.put("coins", new TableInfo.Column("coins", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVouchers.put("text", new TableInfo.Column("text", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVouchers.put("validTo", new TableInfo.Column("validTo", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVouchers.put("activatedInBasket", new TableInfo.Column("activatedInBasket", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVouchers.put("sectionTitle", new TableInfo.Column("sectionTitle", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysVouchers = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesVouchers = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoVouchers = new TableInfo("vouchers", _columnsVouchers, _foreignKeysVouchers, _indicesVouchers);
        final TableInfo _existingVouchers = TableInfo.read(_db, "vouchers");
        if (!_infoVouchers.equals(_existingVouchers)) {
          return new RoomOpenHelper.ValidationResult(false, "vouchers(at.billa.shopping.db.models.VoucherEntity).\n"
                  + " Expected:\n" + _infoVouchers + "\n"
                  + " Found:\n" + _existingVouchers);
        }
        final HashMap<String, TableInfo.Column> _columnsJoeCoins = new HashMap<String, TableInfo.Column>(3);
        _columnsJoeCoins.put("coinId", new TableInfo.Column("coinId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsJoeCoins.put("coinsPreviousMonth", new TableInfo.Column("coinsPreviousMonth", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsJoeCoins.put("coinsTotal", new TableInfo.Column("coinsTotal", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysJoeCoins = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesJoeCoins = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoJoeCoins = new TableInfo("joe_coins", _columnsJoeCoins, _foreignKeysJoeCoins, _indicesJoeCoins);
        final TableInfo _existingJoeCoins = TableInfo.read(_db, "joe_coins");
        if (!_infoJoeCoins.equals(_existingJoeCoins)) {
          return new RoomOpenHelper.ValidationResult(false, "joe_coins(at.billa.shopping.db.models.JoeCoinsEntity).\n"
                  + " Expected:\n" + _infoJoeCoins + "\n"
                  + " Found:\n" + _existingJoeCoins);
        }
        // joe_discount_collectors keys rows by triggerArticleId. Here activatedInBasket is
        // nullable, unlike the NOT NULL column of the same name in vouchers, so the two tables
        // cannot share one column definition.
        final HashMap<String, TableInfo.Column> _columnsJoeDiscountCollectors = new HashMap<String, TableInfo.Column>(6);
        _columnsJoeDiscountCollectors.put("triggerArticleId", new TableInfo.Column("triggerArticleId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsJoeDiscountCollectors.put("discountInPercent", new TableInfo.Column("discountInPercent", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsJoeDiscountCollectors.put("barcodeUrl", new TableInfo.Column("barcodeUrl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsJoeDiscountCollectors.put("activatedInBasket", new TableInfo.Column("activatedInBasket", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsJoeDiscountCollectors.put("titleImageUrl", new TableInfo.Column("titleImageUrl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsJoeDiscountCollectors.put("coins", new TableInfo.Column("coins", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysJoeDiscountCollectors = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesJoeDiscountCollectors = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoJoeDiscountCollectors = new TableInfo("joe_discount_collectors", _columnsJoeDiscountCollectors, _foreignKeysJoeDiscountCollectors, _indicesJoeDiscountCollectors);
        final TableInfo _existingJoeDiscountCollectors = TableInfo.read(_db, "joe_discount_collectors");
        if (!_infoJoeDiscountCollectors.equals(_existingJoeDiscountCollectors)) {
          return new RoomOpenHelper.ValidationResult(false, "joe_discount_collectors(at.billa.shopping.db.models.JoeDiscountCollectorEntity).\n"
                  + " Expected:\n" + _infoJoeDiscountCollectors + "\n"
                  + " Found:\n" + _existingJoeDiscountCollectors);
        }
        // joe_discount_collector_used has only two columns: the self-assigned key and one not-null
        // integer.
        final HashMap<String, TableInfo.Column> _columnsJoeDiscountCollectorUsed = new HashMap<String, TableInfo.Column>(2);
        _columnsJoeDiscountCollectorUsed.put("usedId", new TableInfo.Column("usedId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsJoeDiscountCollectorUsed.put("joeDiscountCollectorUsed", new TableInfo.Column("joeDiscountCollectorUsed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysJoeDiscountCollectorUsed = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesJoeDiscountCollectorUsed = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoJoeDiscountCollectorUsed = new TableInfo("joe_discount_collector_used", _columnsJoeDiscountCollectorUsed, _foreignKeysJoeDiscountCollectorUsed, _indicesJoeDiscountCollectorUsed);
        final TableInfo _existingJoeDiscountCollectorUsed = TableInfo.read(_db, "joe_discount_collector_used");
        if (!_infoJoeDiscountCollectorUsed.equals(_existingJoeDiscountCollectorUsed)) {
          return new RoomOpenHelper.ValidationResult(false, "joe_discount_collector_used(at.billa.shopping.db.models.JoeDiscountCollectorUsedEntity).\n"
                  + " Expected:\n" + _infoJoeDiscountCollectorUsed + "\n"
                  + " Found:\n" + _existingJoeDiscountCollectorUsed);
        }
        final HashMap<String, TableInfo.Column> _columnsShoppingList = new HashMap<String, TableInfo.Column>(7);
        _columnsShoppingList.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsShoppingList.put("articleId", new TableInfo.Column("articleId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsShoppingList.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsShoppingList.put("description", new TableInfo.Column("description", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsShoppingList.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsShoppingList.put("completed", new TableInfo.Column("completed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsShoppingList.put("hidden", new TableInfo.Column("hidden", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysShoppingList = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesShoppingList = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoShoppingList = new TableInfo("ShoppingList", _columnsShoppingList, _foreignKeysShoppingList, _indicesShoppingList);
        final TableInfo _existingShoppingList = TableInfo.read(_db, "ShoppingList");
        if (!_infoShoppingList.equals(_existingShoppingList)) {
          return new RoomOpenHelper.ValidationResult(false, "ShoppingList(at.billa.shopping.components.shoppinglist.data.ShoppingListEntity).\n"
                  + " Expected:\n" + _infoShoppingList + "\n"
                  + " Found:\n" + _existingShoppingList);
        }
        // ShoppingListChange is keyed by changeId alone. Its id column is not-null but has key
        // position 0, so repeated ids across rows are allowed.
        final HashMap<String, TableInfo.Column> _columnsShoppingListChange = new HashMap<String, TableInfo.Column>(8);
        _columnsShoppingListChange.put("changeId", new TableInfo.Column("changeId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsShoppingListChange.put("id", new TableInfo.Column("id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsShoppingListChange.put("articleId", new TableInfo.Column("articleId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsShoppingListChange.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsShoppingListChange.put("description", new TableInfo.Column("description", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsShoppingListChange.put("changeTime", new TableInfo.Column("changeTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsShoppingListChange.put("completed", new TableInfo.Column("completed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsShoppingListChange.put("action", new TableInfo.Column("action", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysShoppingListChange = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesShoppingListChange = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoShoppingListChange = new TableInfo("ShoppingListChange", _columnsShoppingListChange, _foreignKeysShoppingListChange, _indicesShoppingListChange);
        final TableInfo _existingShoppingListChange = TableInfo.read(_db, "ShoppingListChange");
        if (!_infoShoppingListChange.equals(_existingShoppingListChange)) {
          return new RoomOpenHelper.ValidationResult(false, "ShoppingListChange(at.billa.shopping.components.shoppinglist.data.ShoppingListChange).\n"
                  + " Expected:\n" + _infoShoppingListChange + "\n"
                  + " Found:\n" + _existingShoppingListChange);
        }
        // In my_billa_data_entity only uid and type are not-null. The four other text columns may
        // hold NULL.
        final HashMap<String, TableInfo.Column> _columnsMyBillaDataEntity = new HashMap<String, TableInfo.Column>(6);
        _columnsMyBillaDataEntity.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMyBillaDataEntity.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMyBillaDataEntity.put("target", new TableInfo.Column("target", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMyBillaDataEntity.put("iconUrl", new TableInfo.Column("iconUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMyBillaDataEntity.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMyBillaDataEntity.put("images", new TableInfo.Column("images", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMyBillaDataEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMyBillaDataEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMyBillaDataEntity = new TableInfo("my_billa_data_entity", _columnsMyBillaDataEntity, _foreignKeysMyBillaDataEntity, _indicesMyBillaDataEntity);
        final TableInfo _existingMyBillaDataEntity = TableInfo.read(_db, "my_billa_data_entity");
        if (!_infoMyBillaDataEntity.equals(_existingMyBillaDataEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "my_billa_data_entity(at.billa.shopping.db.models.MyBillaDataEntity).\n"
                  + " Expected:\n" + _infoMyBillaDataEntity + "\n"
                  + " Found:\n" + _existingMyBillaDataEntity);
        }
        // This is the last of the twelve checks. Its map capacity of 4 matches the four columns
        // below.
        final HashMap<String, TableInfo.Column> _columnsJoeDiscountCollectorInfoImages = new HashMap<String, TableInfo.Column>(4);
        _columnsJoeDiscountCollectorInfoImages.put("infoImageId", new TableInfo.Column("infoImageId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsJoeDiscountCollectorInfoImages.put("width", new TableInfo.Column("width", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsJoeDiscountCollectorInfoImages.put("height", new TableInfo.Column("height", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsJoeDiscountCollectorInfoImages.put("url", new TableInfo.Column("url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysJoeDiscountCollectorInfoImages = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesJoeDiscountCollectorInfoImages = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoJoeDiscountCollectorInfoImages = new TableInfo("joe_discount_collector_info_images", _columnsJoeDiscountCollectorInfoImages, _foreignKeysJoeDiscountCollectorInfoImages, _indicesJoeDiscountCollectorInfoImages);
        final TableInfo _existingJoeDiscountCollectorInfoImages = TableInfo.read(_db, "joe_discount_collector_info_images");
        if (!_infoJoeDiscountCollectorInfoImages.equals(_existingJoeDiscountCollectorInfoImages)) {
          return new RoomOpenHelper.ValidationResult(false, "joe_discount_collector_info_images(at.billa.shopping.db.models.JoeDiscountCollectorInfoImageEntity).\n"
                  + " Expected:\n" + _infoJoeDiscountCollectorInfoImages + "\n"
                  + " Found:\n" + _existingJoeDiscountCollectorInfoImages);
        }
        // Reached only when all twelve tables match, which lets RoomOpenHelper finish the
        // migration and go on to onPostMigrate.
        return new RoomOpenHelper.ValidationResult(true, null);
      }

      // Nothing needs to run after a successful migration, so this hook is left empty.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }
    }, "f986b2376ae2e0bdcaa60d0cddb96416", "6bf74fac47ec31ccd58bfab904e3d94f");
    // The name comes from the Room configuration, and the RoomOpenHelper becomes the platform
    // callback. That is how the platform's create, upgrade and open events reach the delegate
    // above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openHelper)
        .build();
    // The factory in the configuration decides the concrete helper. The returned helper is used as
    // it is, without wrapping.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * Builds the tracker that tells observers when any of the listed tables changes.
   */
  @Override
  public InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because no table has a full-text shadow table and no database view is
    // defined.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only tables named here raise change notifications. A table added to createAllTables but left
    // out here would not notify observers when its rows change.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "LoyaltyCard","Customer","Stores","Flyers","vouchers","joe_coins","joe_discount_collectors","joe_discount_collector_used","ShoppingList","ShoppingListChange","my_billa_data_entity","joe_discount_collector_info_images");
  }

  /**
   * Empties every entity table's rows in one transaction, but keeps the tables, the
   * room_master_table row and the AUTOINCREMENT counters.
   */
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, unless the configuration allows main-thread queries,
    // because this method runs blocking writes.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The transaction goes through the base class rather than straight through the connection,
      // which keeps the base class's transaction handling in step with these deletes.
      super.beginTransaction();
      // None of the tables has foreign keys, so the order of these deletes has no effect on the
      // result.
      _db.execSQL("DELETE FROM `LoyaltyCard`");
      _db.execSQL("DELETE FROM `Customer`");
      _db.execSQL("DELETE FROM `Stores`");
      _db.execSQL("DELETE FROM `Flyers`");
      _db.execSQL("DELETE FROM `vouchers`");
      _db.execSQL("DELETE FROM `joe_coins`");
      _db.execSQL("DELETE FROM `joe_discount_collectors`");
      _db.execSQL("DELETE FROM `joe_discount_collector_used`");
      _db.execSQL("DELETE FROM `ShoppingList`");
      _db.execSQL("DELETE FROM `ShoppingListChange`");
      _db.execSQL("DELETE FROM `my_billa_data_entity`");
      _db.execSQL("DELETE FROM `joe_discount_collector_info_images`");
      // Without this call, endTransaction rolls back all twelve deletes, for example when one of
      // them throws.
      super.setTransactionSuccessful();
    } finally {
      // This runs even if a delete fails. The checkpoint and VACUUM below then still run on the
      // rolled-back state.
      super.endTransaction();
      // Flush the write-ahead log and reclaim free space once no transaction is open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction. If this call was made while an outer transaction
      // was still open, the connection is still in a transaction and the space reclaim is skipped.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Double-checked lazy creation. The unlocked read returns the cached DAO cheaply, and the second
   * null check inside the lock stops two racing threads from each building a StoreDaoImpl.
   */
  @Override
  public StoreDao getStoreDao() {
    if (_storeDao != null) {
      return _storeDao;
    } else {
      // All seven getters lock on this same instance, so building one DAO briefly blocks
      // first-time creation of the others.
      synchronized(this) {
        if(_storeDao == null) {
          _storeDao = new StoreDaoImpl(this);
        }
        return _storeDao;
      }
    }
  }

  /**
   * Uses the same caching pattern as getStoreDao, storing a MyBillaDaoImpl in _myBillaDao.
   */
  @Override
  public MyBillaDao getMyBillaDataDao() {
    if (_myBillaDao != null) {
      return _myBillaDao;
    } else {
      synchronized(this) {
        if(_myBillaDao == null) {
          _myBillaDao = new MyBillaDaoImpl(this);
        }
        return _myBillaDao;
      }
    }
  }

  /**
   * Uses the same caching pattern, storing a FlyerDaoImpl in _flyerDao.
   */
  @Override
  public FlyerDao getFlyerDao() {
    if (_flyerDao != null) {
      return _flyerDao;
    } else {
      synchronized(this) {
        if(_flyerDao == null) {
          _flyerDao = new FlyerDaoImpl(this);
        }
        return _flyerDao;
      }
    }
  }

  /**
   * Uses the same caching pattern, storing a LoyaltyCardDaoImpl in _loyaltyCardDao.
   */
  @Override
  public LoyaltyCardDao getLoyaltyCardDao() {
    if (_loyaltyCardDao != null) {
      return _loyaltyCardDao;
    } else {
      synchronized(this) {
        if(_loyaltyCardDao == null) {
          _loyaltyCardDao = new LoyaltyCardDaoImpl(this);
        }
        return _loyaltyCardDao;
      }
    }
  }

  /**
   * Returns the JoeCoinsDao cached in _joeCoinsDao, building a JoeCoinsDaoImpl on first use.
   */
  @Override
  public JoeCoinsDao getJoeDao() {
    if (_joeCoinsDao != null) {
      return _joeCoinsDao;
    } else {
      synchronized(this) {
        if(_joeCoinsDao == null) {
          _joeCoinsDao = new JoeCoinsDaoImpl(this);
        }
        return _joeCoinsDao;
      }
    }
  }

  /**
   * Uses the same caching pattern, but builds a ShoppingListDao_Impl, which is imported from the
   * shopping list package.
   */
  @Override
  public ShoppingListDao shoppingListDao() {
    if (_shoppingListDao != null) {
      return _shoppingListDao;
    } else {
      synchronized(this) {
        if(_shoppingListDao == null) {
          _shoppingListDao = new ShoppingListDao_Impl(this);
        }
        return _shoppingListDao;
      }
    }
  }

  /**
   * Uses the same caching pattern, storing a VoucherDaoImpl in _voucherDao.
   */
  @Override
  public VoucherDao getVoucherDao() {
    if (_voucherDao != null) {
      return _voucherDao;
    } else {
      synchronized(this) {
        if(_voucherDao == null) {
          _voucherDao = new VoucherDaoImpl(this);
        }
        return _voucherDao;
      }
    }
  }
}
