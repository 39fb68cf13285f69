/*
 * Implements CategoriesDao on a RoomDatabase through Room's runtime helpers. Both methods hand a
 * Callable to CoroutinesRoom.execute, whose boolean argument says whether the work runs in a
 * transaction. The insert runs a reusable INSERT OR REPLACE adapter inside a transaction. The read
 * runs the ordered SELECT and maps each cursor row to a CategoryEntity.
 */
package categorydata

import android.database.Cursor
import android.os.CancellationSignal
import androidx.room.CoroutinesRoom
import androidx.room.CoroutinesRoom.Companion.execute
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.RoomSQLiteQuery.Companion.acquire
import androidx.room.util.createCancellationSignal
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query
import androidx.sqlite.db.SupportSQLiteStatement
import java.util.concurrent.Callable

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION"])
public class CategoriesDao_Impl(
    __db: RoomDatabase,
) : CategoriesDao {
    private val __db: RoomDatabase

    private val __insertionAdapterOfCategoryEntity: EntityInsertionAdapter<CategoryEntity>

    init {
        this.__db = __db
        // The three bind indices must follow the column order in the INSERT text: id, name,
        // position.
        this.__insertionAdapterOfCategoryEntity = object : EntityInsertionAdapter<CategoryEntity>(__db) {
            protected override fun createQuery(): String =
                "INSERT OR REPLACE INTO `Categories` (`id`,`name`,`position`) VALUES (?,?,?)"

            protected override fun bind(statement: SupportSQLiteStatement, entity: CategoryEntity) {
                statement.bindLong(1, entity.id.toLong())
                statement.bindString(2, entity.name)
                statement.bindLong(3, entity.position.toLong())
            }
        }
    }

    public override suspend fun insertCategories(categories: List<CategoryEntity>): Unit = CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
        public override fun call() {
            // If insert throws, setTransactionSuccessful is skipped and endTransaction rolls back,
            // so a list is stored whole or not at all. An empty list commits nothing.
            __db.beginTransaction()
            try {
                __insertionAdapterOfCategoryEntity.insert(categories)
                __db.setTransactionSuccessful()
            } finally {
                __db.endTransaction()
            }
        }
    })

    public override suspend fun getCategories(): List<CategoryEntity> {
        val _sql: String = "SELECT * FROM Categories ORDER BY position ASC"
        // Takes a pooled statement with zero bound arguments; it must be released, which happens
        // in the finally block.
        val _statement: RoomSQLiteQuery = acquire(_sql, 0)
        // Lets cancelling the calling coroutine cancel the running query.
        val _cancellationSignal: CancellationSignal? = createCancellationSignal()
        return execute(__db, false, _cancellationSignal, object : Callable<List<CategoryEntity>> {
            public override fun call(): List<CategoryEntity> {
                val _cursor: Cursor = query(__db, _statement, false, null)
                try {
                    // Column indices are looked up once by name, and a missing column throws
                    // before any row is read.
                    val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
                    val _cursorIndexOfName: Int = getColumnIndexOrThrow(_cursor, "name")
                    val _cursorIndexOfPosition: Int = getColumnIndexOrThrow(_cursor, "position")
                    // Pre-sized to the cursor's row count.
                    val _result: MutableList<CategoryEntity> = ArrayList<CategoryEntity>(_cursor.getCount())
                    while (_cursor.moveToNext()) {
                        val _item: CategoryEntity
                        val _tmpId: Int = _cursor.getInt(_cursorIndexOfId)
                        val _tmpName: String = _cursor.getString(_cursorIndexOfName)
                        val _tmpPosition: Int = _cursor.getInt(_cursorIndexOfPosition)
                        _item = CategoryEntity(_tmpId, _tmpName, _tmpPosition)
                        _result.add(_item)
                    }
                    return _result
                } finally {
                    // The cursor is closed and the statement released even when mapping a row
                    // throws.
                    _cursor.close()
                    _statement.release()
                }
            }
        })
    }

    public companion object {
        /**
         * Empty because CategoryEntity has only Int and String columns.
         */
        @JvmStatic
        public fun getRequiredConverters(): List<Class<*>> = emptyList()
    }
}
