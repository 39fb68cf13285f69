package shared

import androidx.room.RoomDatabase
import androidx.room.RoomOpenHelper
import androidx.room.util.TableInfo
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.db.SupportSQLiteDatabase
import dbsupport.attachOpened
import dbsupport.callbacks

/**
 * The open-helper delegate of CategoriesDb (schema version 1, one table Categories).
 */
class CategoriesDbOpenDelegate(private val __db: RoomDatabase) : RoomOpenHelper.Delegate(1) {
    public override fun createAllTables(db: SupportSQLiteDatabase) {
        db.execSQL("CREATE TABLE IF NOT EXISTS `Categories` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, `position` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '1e46555c5674339437a2c19e2a0f94ca')")
    }

    public override fun dropAllTables(db: SupportSQLiteDatabase) {
        db.execSQL("DROP TABLE IF EXISTS `Categories`")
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
        val _columnsCategories: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(3)
        _columnsCategories.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCategories.put("name", TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCategories.put("position", TableInfo.Column("position", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysCategories: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(0)
        val _indicesCategories: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(0)
        val _infoCategories: TableInfo = TableInfo("Categories", _columnsCategories, _foreignKeysCategories, _indicesCategories)
        val _existingCategories: TableInfo = TableInfo.read(db, "Categories")
        if (!_infoCategories.equals(_existingCategories)) {
            return RoomOpenHelper.ValidationResult(false, """
                |Categories(categorydata.CategoryEntity).
                | Expected:
                |""".trimMargin() + _infoCategories + """
                |
                | Found:
                |""".trimMargin() + _existingCategories)
        }
        return RoomOpenHelper.ValidationResult(true, null)
    }
}
