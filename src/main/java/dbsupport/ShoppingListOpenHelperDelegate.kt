package dbsupport

import androidx.room.RoomDatabase
import androidx.room.RoomOpenHelper
import androidx.room.util.TableInfo
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * The open-helper delegate of ShoppingListDb (schema version 4, one table shoppinglistitems).
 */
class ShoppingListOpenHelperDelegate(private val __db: RoomDatabase) : RoomOpenHelper.Delegate(4) {
    public override fun createAllTables(db: SupportSQLiteDatabase) {
        db.execSQL("CREATE TABLE IF NOT EXISTS `shoppinglistitems` (`id` TEXT NOT NULL, `articleId` TEXT NOT NULL, `title` TEXT NOT NULL, `description` TEXT NOT NULL, `time` INTEGER NOT NULL, `completed` INTEGER NOT NULL, `hidden` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '48e276ee5c8a9d264177e90bdce6284e')")
    }

    public override fun dropAllTables(db: SupportSQLiteDatabase) {
        db.execSQL("DROP TABLE IF EXISTS `shoppinglistitems`")
        __db.callbacks()?.forEach { it.onDestructiveMigration(db) }
    }

    public override fun onCreate(db: SupportSQLiteDatabase) {
        __db.callbacks()?.forEach { it.onCreate(db) }
    }

    public override fun onOpen(db: SupportSQLiteDatabase) {
        __db.attachOpened(db)
        __db.callbacks()?.forEach { it.onOpen(db) }
    }

    public override fun onPreMigrate(db: SupportSQLiteDatabase) {
        dropFtsSyncTriggers(db)
    }

    public override fun onPostMigrate(db: SupportSQLiteDatabase) {
    }

    public override fun onValidateSchema(db: SupportSQLiteDatabase): RoomOpenHelper.ValidationResult {
        val _columnsShoppinglistitems: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(7)
        _columnsShoppinglistitems.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsShoppinglistitems.put("articleId", TableInfo.Column("articleId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsShoppinglistitems.put("title", TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsShoppinglistitems.put("description", TableInfo.Column("description", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsShoppinglistitems.put("time", TableInfo.Column("time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsShoppinglistitems.put("completed", TableInfo.Column("completed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsShoppinglistitems.put("hidden", TableInfo.Column("hidden", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysShoppinglistitems: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(0)
        val _indicesShoppinglistitems: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(0)
        val _infoShoppinglistitems: TableInfo = TableInfo("shoppinglistitems", _columnsShoppinglistitems, _foreignKeysShoppinglistitems, _indicesShoppinglistitems)
        val _existingShoppinglistitems: TableInfo = TableInfo.read(db, "shoppinglistitems")
        if (!_infoShoppinglistitems.equals(_existingShoppinglistitems)) {
            return RoomOpenHelper.ValidationResult(false, """
                |shoppinglistitems(shoppinglist.ShoppingListEntity).
                | Expected:
                |""".trimMargin() + _infoShoppinglistitems + """
                |
                | Found:
                |""".trimMargin() + _existingShoppinglistitems)
        }
        return RoomOpenHelper.ValidationResult(true, null)
    }
}
