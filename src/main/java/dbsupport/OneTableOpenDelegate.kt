/*
 * Runs Room's open-helper steps for a database with a single table, given that table's name,
 * create SQL, key column and column types. createAllTables creates the table and room_master_table
 * with the identity hash. dropAllTables drops the table, then runs the callbacks'
 * destructive-migration hooks. onOpen attaches the database and starts invalidation tracking
 * through the reflective helpers, then runs the open callbacks. onValidateSchema builds the
 * expected TableInfo from the column pairs and compares it with the one read from the database.
 */
package dbsupport

import androidx.room.RoomDatabase
import androidx.room.RoomOpenHelper
import androidx.room.util.TableInfo
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * The open-helper delegate of a Room database of one table, as Room's processor writes it: creates and drops the
 * table (createSql), stores the schema's identity hash, and validates the table against its entity's columns
 * (name to type, each NOT NULL; primaryKey the key column).
 */
open class OneTableOpenDelegate(
    private val __db: RoomDatabase,
    version: Int,
    private val identityHash: String,
    private val table: String,
    private val entity: String,
    private val createSql: String,
    private val primaryKey: String,
    private vararg val columns: Pair<String, String>,
) : RoomOpenHelper.Delegate(version) {
    public override fun createAllTables(db: SupportSQLiteDatabase) {
        db.execSQL(createSql)
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // Row 42 is the fixed row in which Room keeps the identity hash, and INSERT OR REPLACE
        // keeps that row single.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, ?)", arrayOf(identityHash))
    }

    public override fun dropAllTables(db: SupportSQLiteDatabase) {
        db.execSQL("DROP TABLE IF EXISTS `$table`")
        __db.callbacks()?.forEach { it.onDestructiveMigration(db) }
    }

    public override fun onCreate(db: SupportSQLiteDatabase) {
        __db.callbacks()?.forEach { it.onCreate(db) }
    }

    public override fun onOpen(db: SupportSQLiteDatabase) {
        // The attach comes first so that the database field is set and invalidation tracking is
        // running before any onOpen callback uses the database.
        __db.attachOpened(db)
        __db.callbacks()?.forEach { it.onOpen(db) }
    }

    public override fun onPreMigrate(db: SupportSQLiteDatabase) {
        dropFtsSyncTriggers(db)
    }

    public override fun onPostMigrate(db: SupportSQLiteDatabase) {
    }

    public override fun onValidateSchema(db: SupportSQLiteDatabase): RoomOpenHelper.ValidationResult {
        val expected = HashMap<String, TableInfo.Column>(columns.size)
        for ((name, type) in columns) {
            // Position 1 marks the one key column and 0 marks the others. For
            // ShoppingListOpenHelperDelegate, id gets 1 and its six other columns get 0.
            val keyPosition = if (name == primaryKey) 1 else 0
            // Every column is expected to be NOT NULL with no default value.
            expected[name] = TableInfo.Column(name, type, true, keyPosition, null, TableInfo.CREATED_FROM_ENTITY)
        }
        // The expected table has no foreign keys and no indices.
        val info = TableInfo(table, expected, HashSet<TableInfo.ForeignKey>(0), HashSet<TableInfo.Index>(0))
        val existing = TableInfo.read(db, table)
        if (info != existing) {
            // The message names the table and entity and prints the expected and found schemas for
            // comparison.
            return RoomOpenHelper.ValidationResult(false, "$table($entity).\n Expected:\n$info\n Found:\n$existing")
        }
        return RoomOpenHelper.ValidationResult(true, null)
    }
}
