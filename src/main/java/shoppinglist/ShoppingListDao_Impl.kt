/*
 * Carries out ShoppingListDao on a RoomDatabase. The init block prepares two statement adapters
 * once: an INSERT OR REPLACE, which gives insertItem its overwrite on a repeated id, and a DELETE
 * by id. insertItem and deleteItem run their adapter inside an explicit transaction through
 * CoroutinesRoom.execute. getItems acquires a pooled query, maps each cursor row by column name
 * into a ShoppingListEntity, and releases cursor and query whatever happens. Booleans travel as
 * the integers 0 and 1 in both directions.
 */
package shoppinglist

import android.database.Cursor
import android.os.CancellationSignal
import androidx.room.CoroutinesRoom
import androidx.room.CoroutinesRoom.Companion.execute
import androidx.room.EntityDeletionOrUpdateAdapter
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
public class ShoppingListDao_Impl(
    __db: RoomDatabase,
) : ShoppingListDao {
    private val __db: RoomDatabase

    private val __insertionAdapterOfShoppingListEntity: EntityInsertionAdapter<ShoppingListEntity>

    private val __deletionAdapterOfShoppingListEntity: EntityDeletionOrUpdateAdapter<ShoppingListEntity>

    init {
        this.__db = __db
        this.__insertionAdapterOfShoppingListEntity = object : EntityInsertionAdapter<ShoppingListEntity>(__db) {
            protected override fun createQuery(): String =
                "INSERT OR REPLACE INTO `shoppinglistitems` (`id`,`articleId`,`title`,`description`,`time`,`completed`,`hidden`) VALUES (?,?,?,?,?,?,?)"

            // Bind positions start at 1 and follow the column list of the query, from 1 for id
            // through 7 for hidden; completed and hidden go in as 1 for true and 0 for false.
            protected override fun bind(statement: SupportSQLiteStatement, entity: ShoppingListEntity) {
                statement.bindString(1, entity.id)
                statement.bindString(2, entity.articleId)
                statement.bindString(3, entity.title)
                statement.bindString(4, entity.description)
                statement.bindLong(5, entity.time)
                val _tmp: Int = if (entity.completed) 1 else 0
                statement.bindLong(6, _tmp.toLong())
                val _tmp_1: Int = if (entity.hidden) 1 else 0
                statement.bindLong(7, _tmp_1.toLong())
            }
        }
        this.__deletionAdapterOfShoppingListEntity = object : EntityDeletionOrUpdateAdapter<ShoppingListEntity>(__db) {
            protected override fun createQuery(): String = "DELETE FROM `shoppinglistitems` WHERE `id` = ?"

            // Only the primary key is bound, so a row is deleted when its id matches, whatever its
            // other fields hold now.
            protected override fun bind(statement: SupportSQLiteStatement, entity: ShoppingListEntity) {
                statement.bindString(1, entity.id)
            }
        }
    }

    public override suspend fun insertItem(item: ShoppingListEntity): Unit = CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
        public override fun call() {
            // The transaction is committed only if setTransactionSuccessful runs; an exception
            // from insert skips it, and endTransaction in finally then rolls the write back.
            __db.beginTransaction()
            try {
                __insertionAdapterOfShoppingListEntity.insert(item)
                __db.setTransactionSuccessful()
            } finally {
                __db.endTransaction()
            }
        }
    })

    public override suspend fun deleteItem(item: ShoppingListEntity): Unit = CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
        public override fun call() {
            __db.beginTransaction()
            try {
                // handle deletes the matching row; an item whose id is not stored deletes nothing
                // and raises no error.
                __deletionAdapterOfShoppingListEntity.handle(item)
                __db.setTransactionSuccessful()
            } finally {
                __db.endTransaction()
            }
        }
    })

    public override suspend fun getItems(): List<ShoppingListEntity> {
        val _sql: String = "SELECT * FROM shoppinglistitems ORDER BY time ASC"
        val _statement: RoomSQLiteQuery = acquire(_sql, 0)
        // The signal lets a cancelled calling coroutine cancel the running query; execute with
        // false runs it outside a transaction.
        val _cancellationSignal: CancellationSignal? = createCancellationSignal()
        return execute(__db, false, _cancellationSignal, object : Callable<List<ShoppingListEntity>> {
            public override fun call(): List<ShoppingListEntity> {
                val _cursor: Cursor = query(__db, _statement, false, null)
                try {
                    // Columns are found by name, so their order in the table does not matter; a
                    // missing column throws IllegalArgumentException.
                    val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
                    val _cursorIndexOfArticleId: Int = getColumnIndexOrThrow(_cursor, "articleId")
                    val _cursorIndexOfTitle: Int = getColumnIndexOrThrow(_cursor, "title")
                    val _cursorIndexOfDescription: Int = getColumnIndexOrThrow(_cursor, "description")
                    val _cursorIndexOfTime: Int = getColumnIndexOrThrow(_cursor, "time")
                    val _cursorIndexOfCompleted: Int = getColumnIndexOrThrow(_cursor, "completed")
                    val _cursorIndexOfHidden: Int = getColumnIndexOrThrow(_cursor, "hidden")
                    // Sized by the row count. Rows with equal time come back in no set order,
                    // since ORDER BY time decides nothing between them.
                    val _result: MutableList<ShoppingListEntity> = ArrayList<ShoppingListEntity>(_cursor.getCount())
                    while (_cursor.moveToNext()) {
                        val _item: ShoppingListEntity
                        val _tmpId: String = _cursor.getString(_cursorIndexOfId)
                        val _tmpArticleId: String = _cursor.getString(_cursorIndexOfArticleId)
                        val _tmpTitle: String = _cursor.getString(_cursorIndexOfTitle)
                        val _tmpDescription: String = _cursor.getString(_cursorIndexOfDescription)
                        val _tmpTime: Long = _cursor.getLong(_cursorIndexOfTime)
                        // Any non-zero value reads as true, matching the 1 that bind writes.
                        val _tmpCompleted: Boolean = _cursor.getInt(_cursorIndexOfCompleted) != 0
                        val _tmpHidden: Boolean = _cursor.getInt(_cursorIndexOfHidden) != 0
                        _item = ShoppingListEntity(_tmpId, _tmpArticleId, _tmpTitle, _tmpDescription, _tmpTime, _tmpCompleted, _tmpHidden)
                        _result.add(_item)
                    }
                    return _result
                } finally {
                    _cursor.close()
                    _statement.release()
                }
            }
        })
    }

    public companion object {
        /**
         * No type converters are needed: every column maps to a String, Long or Boolean.
         */
        @JvmStatic
        public fun getRequiredConverters(): List<Class<*>> = emptyList()
    }
}
