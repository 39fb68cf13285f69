/*
 * Keeps shopping list items and a log of item changes in two SQLite tables, and exposes suspending
 * reads and writes plus one observable read. The constructor builds every insert, update and
 * delete adapter and every shared statement once, and each later call reuses them. Each suspending
 * method wraps its SQL in a Callable and hands it to CoroutinesRoom.execute, which resumes the
 * caller's continuation with the result. Writes commit only when their statement returns without
 * throwing. Reads turn each cursor row into a new entity object. The one shared state is the
 * database handle and the pooled statements, whose every acquire() is matched by a release().
 */
package at.billa.shopping.components.shoppinglist.data;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

/**
 * This is the Room DAO for the ShoppingList and ShoppingListChange tables. Each write runs its
 * statement between __db.beginTransaction() and __db.endTransaction(). Reads map cursor rows back to entities by column name.
 */
@SuppressWarnings("unchecked")
public final class ShoppingListDao_Impl implements ShoppingListDao {
  /**
   * Database handle behind every adapter, statement, transaction and query in this class.
   */
  private final RoomDatabase __db;

  /**
   * Writes whole ShoppingList rows; both insertItems and insertItem go through it, so they share
   * one conflict rule.
   */
  private final EntityInsertionAdapter<ShoppingListEntity> __insertionAdapterOfShoppingListEntity;

  private final EntityInsertionAdapter<ShoppingListChange> __insertionAdapterOfShoppingListChange;

  /**
   * Deletes ShoppingList rows by id only; used by deleteItem.
   */
  private final EntityDeletionOrUpdateAdapter<ShoppingListEntity> __deletionAdapterOfShoppingListEntity;

  /**
   * Rewrites an existing ShoppingList row matched by id; used by updateItem.
   */
  private final EntityDeletionOrUpdateAdapter<ShoppingListEntity> __updateAdapterOfShoppingListEntity;

  private final EntityDeletionOrUpdateAdapter<ShoppingListChange> __updateAdapterOfShoppingListChange;

  /**
   * Each SharedSQLiteStatement below wraps one fixed SQL string and hands out a compiled statement
   * through acquire(). Every method that takes one returns it through release() in a finally block
   * so the next call can reuse it.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllItems;

  private final SharedSQLiteStatement __preparedStmtOfDeleteOldItems;

  private final SharedSQLiteStatement __preparedStmtOfDeleteCategoryItems;

  private final SharedSQLiteStatement __preparedStmtOfSetVisibilityToCategory;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllChanges;

  private final SharedSQLiteStatement __preparedStmtOfDeleteOldChanges;

  private final SharedSQLiteStatement __preparedStmtOfDeleteChangeByItemId;

  /**
   * Only builds the adapters and statement wrappers and keeps the handle; no SQL runs until a DAO
   * method is called.
   */
  public ShoppingListDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfShoppingListEntity = new EntityInsertionAdapter<ShoppingListEntity>(__db) {
      @Override
      public String createQuery() {
        // With OR REPLACE, a new row that clashes with an existing row on a unique or primary key
        // removes the old row first, so re-inserting a known item overwrites it instead of
        // throwing.
        return "INSERT OR REPLACE INTO `ShoppingList` (`id`,`articleId`,`title`,`description`,`time`,`completed`,`hidden`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ShoppingListEntity value) {
        // Parameter indexes start at 1 and follow the column list above. Each nullable string is
        // checked first so that a missing value is stored as SQL NULL through bindNull rather than
        // handed to bindString.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getArticleId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getArticleId());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTitle());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDescription());
        }
        // The time value is stored unchanged as a 64-bit integer; nothing here converts units.
        stmt.bindLong(5, value.getTime());
        final int _tmp;
        // Booleans are stored as 1 for true and 0 for false. The readers below turn any nonzero
        // value back into true.
        _tmp = value.getCompleted() ? 1 : 0;
        stmt.bindLong(6, _tmp);
        final int _tmp_1;
        _tmp_1 = value.getHidden() ? 1 : 0;
        stmt.bindLong(7, _tmp_1);
      }
    };
    this.__insertionAdapterOfShoppingListChange = new EntityInsertionAdapter<ShoppingListChange>(__db) {
      @Override
      public String createQuery() {
        // The change log uses the same conflict rule, so a change whose key matches an existing
        // row replaces that row. Column order puts changeId first and action last, and the bind
        // indexes below follow it.
        return "INSERT OR REPLACE INTO `ShoppingListChange` (`changeId`,`id`,`articleId`,`title`,`description`,`changeTime`,`completed`,`action`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ShoppingListChange value) {
        if (value.getChangeId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getChangeId());
        }
        if (value.getId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getId());
        }
        if (value.getArticleId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getArticleId());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTitle());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDescription());
        }
        // changeTime is bound as a plain long, so deleteOldChanges can compare it numerically.
        stmt.bindLong(6, value.getChangeTime());
        final int _tmp;
        _tmp = value.getCompleted() ? 1 : 0;
        stmt.bindLong(7, _tmp);
        // action is a nullable string at the last index; a null action is stored as NULL.
        if (value.getAction() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getAction());
        }
      }
    };
    this.__deletionAdapterOfShoppingListEntity = new EntityDeletionOrUpdateAdapter<ShoppingListEntity>(__db) {
      @Override
      public String createQuery() {
        // Only the id is bound, so the other fields of the passed entity play no part in the
        // match. If no row has that id, nothing is deleted and no error is raised.
        return "DELETE FROM `ShoppingList` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ShoppingListEntity value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }
    };
    this.__updateAdapterOfShoppingListEntity = new EntityDeletionOrUpdateAdapter<ShoppingListEntity>(__db) {
      @Override
      public String createQuery() {
        // The row to change is found by id. OR REPLACE means that if the new values clash with a
        // different row on a unique key, that other row is deleted so the update can go through.
        return "UPDATE OR REPLACE `ShoppingList` SET `id` = ?,`articleId` = ?,`title` = ?,`description` = ?,`time` = ?,`completed` = ?,`hidden` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ShoppingListEntity value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getArticleId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getArticleId());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTitle());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDescription());
        }
        stmt.bindLong(5, value.getTime());
        final int _tmp;
        _tmp = value.getCompleted() ? 1 : 0;
        stmt.bindLong(6, _tmp);
        final int _tmp_1;
        _tmp_1 = value.getHidden() ? 1 : 0;
        stmt.bindLong(7, _tmp_1);
        // The id is bound twice, once for the SET list at 1 and once for the WHERE at 8. For an
        // entity with id "a", the statement finds the row with id "a" and writes "a" back, so the
        // key never changes and only the other six columns are updated.
        if (value.getId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getId());
        }
      }
    };
    this.__updateAdapterOfShoppingListChange = new EntityDeletionOrUpdateAdapter<ShoppingListChange>(__db) {
      @Override
      public String createQuery() {
        // Same pattern as the item update, keyed by changeId: nine parameters, with changeId bound
        // both in SET and in WHERE.
        return "UPDATE OR REPLACE `ShoppingListChange` SET `changeId` = ?,`id` = ?,`articleId` = ?,`title` = ?,`description` = ?,`changeTime` = ?,`completed` = ?,`action` = ? WHERE `changeId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ShoppingListChange value) {
        if (value.getChangeId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getChangeId());
        }
        if (value.getId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getId());
        }
        if (value.getArticleId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getArticleId());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTitle());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDescription());
        }
        stmt.bindLong(6, value.getChangeTime());
        final int _tmp;
        _tmp = value.getCompleted() ? 1 : 0;
        stmt.bindLong(7, _tmp);
        if (value.getAction() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getAction());
        }
        // This second binding of changeId picks the row to update; changing it would point the
        // update at another row.
        if (value.getChangeId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getChangeId());
        }
      }
    };
    this.__preparedStmtOfDeleteAllItems = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause: every item row goes. The change log is left untouched.
        final String _query = "delete from ShoppingList";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteOldItems = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Strict less-than: with syncTime 1000, a row whose time is 999 is deleted and a row whose
        // time is exactly 1000 is kept.
        final String _query = "delete from ShoppingList where time < ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteCategoryItems = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The category argument is compared against the completed column, which the binders fill
        // with 0 or 1. Binding 1 removes completed items and binding 0 removes open ones.
        final String _query = "delete from ShoppingList where completed = ?";
        return _query;
      }
    };
    this.__preparedStmtOfSetVisibilityToCategory = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The first parameter is the new hidden value and the second selects rows by completed.
        // Callers must keep that order when binding.
        final String _query = "update ShoppingList set hidden = ? where completed = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllChanges = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Clears the entire change log in one statement.
        final String _query = "delete from ShoppingListChange";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteOldChanges = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Strict less-than on changeTime, matching the cut-off rule used for items.
        final String _query = "delete from ShoppingListChange where changeTime < ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteChangeByItemId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Deletes every change whose item id matches, which may be more than one row.
        final String _query = "delete from ShoppingListChange where id = ?";
        return _query;
      }
    };
  }

  /**
   * Inserts the whole list in one transaction: if any row throws, endTransaction rolls back the
   * rows already written, so either all rows land or none do. An empty list writes nothing and
   * still commits.
   */
  @Override
  public Object insertItems(final List<ShoppingListEntity> items,
      final Continuation<? super Unit> continuation) {
    // The true flag tells CoroutinesRoom the block is a transactional write. The call suspends
    // until the Callable returns Unit.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // setTransactionSuccessful() sits between the write and the return, so it runs only if the write did not throw.
        // endTransaction() runs on every exit path.
        __db.beginTransaction();
        try {
          __insertionAdapterOfShoppingListEntity.insert(items);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Single-row version of insertItems. An item whose key already exists replaces the stored row.
   */
  @Override
  public Object insertItem(final ShoppingListEntity item, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfShoppingListEntity.insert(item);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Appends one change row. A change with an existing key overwrites that row through OR REPLACE.
   */
  @Override
  public Object insertChange(final ShoppingListChange change, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfShoppingListChange.insert(change);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Deletes by the entity's id alone, so a stale copy of an item still deletes the current row.
   */
  @Override
  public Object deleteItem(final ShoppingListEntity item, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __deletionAdapterOfShoppingListEntity.handle(item);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Updates only a row that already exists. If no row has the item's id, the statement touches
   * nothing and does not insert.
   */
  @Override
  public Object updateItem(final ShoppingListEntity item, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __updateAdapterOfShoppingListEntity.handle(item);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Rewrites the change whose changeId matches. A missing changeId leaves the table unchanged.
   */
  @Override
  public Object updateChange(final ShoppingListChange change, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __updateAdapterOfShoppingListChange.handle(change);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteOldAndInsertNew(final long syncTime, final List<ShoppingListEntity> items,
      final Continuation<? super Unit> continuation) {
    // Runs the interface's default implementation inside a single transaction
    return RoomDatabaseKt.withTransaction(__db, new Function1<Continuation<? super Unit>, Object>() {
      @Override
      public Object invoke(Continuation<? super Unit> __cont) {
        // The default implementation receives this instance, so any DAO calls it makes come back
        // through these methods while withTransaction's transaction is still open.
        return ShoppingListDao.DefaultImpls.deleteOldAndInsertNew(ShoppingListDao_Impl.this, syncTime, items,
            __cont);
      }
    }, continuation);
  }

  @Override
  public Object deleteAllItems(final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The statement is acquired before the begin/end transaction bracket and released after endTransaction() in the
        // finally block. This way it is returned whether or not executeUpdateDelete() throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllItems.acquire();
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteAllItems.release(_stmt);
        }
      }
    }, continuation);
  }

  /**
   * Removes items older than syncTime. The value is bound before the transaction opens because
   * binding only fills the reused statement and does not touch the database.
   */
  @Override
  public Object deleteOldItems(final long syncTime, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteOldItems.acquire();
        _stmt.bindLong(1, syncTime);
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteOldItems.release(_stmt);
        }
      }
    }, continuation);
  }

  /**
   * Example: deleteCategoryItems(1) runs "delete from ShoppingList where completed = 1" and
   * removes every checked-off item. Other values match no row the binders write.
   */
  @Override
  public Object deleteCategoryItems(final int category, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteCategoryItems.acquire();
        _stmt.bindLong(1, category);
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteCategoryItems.release(_stmt);
        }
      }
    }, continuation);
  }

  /**
   * Example: setVisibilityToCategory(1, 1) sets hidden = 1 on every completed item, and (0, 1)
   * shows them again. Items whose completed value differs keep their hidden flag.
   */
  @Override
  public Object setVisibilityToCategory(final int hidden, final int completed,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfSetVisibilityToCategory.acquire();
        _stmt.bindLong(1, hidden);
        _stmt.bindLong(2, completed);
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfSetVisibilityToCategory.release(_stmt);
        }
      }
    }, continuation);
  }

  /**
   * Empties ShoppingListChange. Items in ShoppingList are not affected.
   */
  @Override
  public Object deleteAllChanges(final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllChanges.acquire();
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteAllChanges.release(_stmt);
        }
      }
    }, continuation);
  }

  /**
   * With syncTime 5000, changes at 4999 or earlier are deleted and a change at 5000 stays.
   */
  @Override
  public Object deleteOldChanges(final long syncTime, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteOldChanges.acquire();
        _stmt.bindLong(1, syncTime);
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteOldChanges.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteChangeByItemId(final String itemId, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteChangeByItemId.acquire();
        // A null itemId binds NULL, and in SQL "id = NULL" is never true, so that call deletes
        // nothing, not even rows whose id is NULL.
        if (itemId == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindString(1, itemId);
        }
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteChangeByItemId.release(_stmt);
        }
      }
    }, continuation);
  }

  /**
   * Returns a LiveData that re-runs the query, sorted by title, whenever the ShoppingList table is
   * reported as changed. The query object is acquired once here and reused for every re-run.
   */
  @Override
  public LiveData<List<ShoppingListEntity>> getLiveShoppingList() {
    final String _sql = "select * from ShoppingList order by title";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The array names the tables whose changes trigger a re-query. False means each re-run is not
    // wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"ShoppingList"}, false, new Callable<List<ShoppingListEntity>>() {
      @Override
      public void finalize() {
        _statement.release();
      }

      @Override
      public List<ShoppingListEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once, before the loop, so the mapping does not
          // depend on the column order that select * returns. A missing column throws before any
          // row is read.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfArticleId = CursorUtil.getColumnIndexOrThrow(_cursor, "articleId");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
          final int _cursorIndexOfCompleted = CursorUtil.getColumnIndexOrThrow(_cursor, "completed");
          final int _cursorIndexOfHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "hidden");
          // The list is pre-sized to the cursor's row count, and an empty table returns an empty
          // list rather than null.
          final List<ShoppingListEntity> _result = new ArrayList<ShoppingListEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ShoppingListEntity _item;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpArticleId;
            _tmpArticleId = _cursor.getString(_cursorIndexOfArticleId);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            final long _tmpTime;
            _tmpTime = _cursor.getLong(_cursorIndexOfTime);
            final boolean _tmpCompleted;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfCompleted);
            // Any nonzero stored value counts as true; only 0 gives false.
            _tmpCompleted = _tmp != 0;
            final boolean _tmpHidden;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfHidden);
            _tmpHidden = _tmp_1 != 0;
            _item = new ShoppingListEntity(_tmpId,_tmpArticleId,_tmpTitle,_tmpDescription,_tmpTime,_tmpCompleted,_tmpHidden);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing the cursor in finally frees it even when a column lookup or row read throws.
          // The query object stays alive for the next re-run.
          _cursor.close();
        }
      }
    });
  }

  /**
   * One-shot read of every item with no ORDER BY, so row order is whatever SQLite returns. The
   * false flag runs it without opening a transaction.
   */
  @Override
  public Object getShoppingList(final Continuation<? super List<ShoppingListEntity>> continuation) {
    final String _sql = "select * from ShoppingList";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.execute(__db, false, new Callable<List<ShoppingListEntity>>() {
      @Override
      public List<ShoppingListEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfArticleId = CursorUtil.getColumnIndexOrThrow(_cursor, "articleId");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
          final int _cursorIndexOfCompleted = CursorUtil.getColumnIndexOrThrow(_cursor, "completed");
          final int _cursorIndexOfHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "hidden");
          final List<ShoppingListEntity> _result = new ArrayList<ShoppingListEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ShoppingListEntity _item;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpArticleId;
            _tmpArticleId = _cursor.getString(_cursorIndexOfArticleId);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            final long _tmpTime;
            _tmpTime = _cursor.getLong(_cursorIndexOfTime);
            final boolean _tmpCompleted;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfCompleted);
            _tmpCompleted = _tmp != 0;
            final boolean _tmpHidden;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfHidden);
            _tmpHidden = _tmp_1 != 0;
            _item = new ShoppingListEntity(_tmpId,_tmpArticleId,_tmpTitle,_tmpDescription,_tmpTime,_tmpCompleted,_tmpHidden);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          // Unlike the LiveData read, this query serves a single call, so it is released right
          // after the cursor closes.
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Reads the full change log in one pass, mapping all eight columns per row. An empty log gives
   * an empty list.
   */
  @Override
  public Object getShoppingListChanges(final Continuation<? super List<ShoppingListChange>> continuation) {
    final String _sql = "select * from ShoppingListChange";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.execute(__db, false, new Callable<List<ShoppingListChange>>() {
      @Override
      public List<ShoppingListChange> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfChangeId = CursorUtil.getColumnIndexOrThrow(_cursor, "changeId");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfArticleId = CursorUtil.getColumnIndexOrThrow(_cursor, "articleId");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfChangeTime = CursorUtil.getColumnIndexOrThrow(_cursor, "changeTime");
          final int _cursorIndexOfCompleted = CursorUtil.getColumnIndexOrThrow(_cursor, "completed");
          final int _cursorIndexOfAction = CursorUtil.getColumnIndexOrThrow(_cursor, "action");
          final List<ShoppingListChange> _result = new ArrayList<ShoppingListChange>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ShoppingListChange _item;
            final String _tmpChangeId;
            _tmpChangeId = _cursor.getString(_cursorIndexOfChangeId);
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpArticleId;
            _tmpArticleId = _cursor.getString(_cursorIndexOfArticleId);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            final long _tmpChangeTime;
            _tmpChangeTime = _cursor.getLong(_cursorIndexOfChangeTime);
            final boolean _tmpCompleted;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfCompleted);
            _tmpCompleted = _tmp != 0;
            final String _tmpAction;
            // action may come back null when the stored value is NULL. It is passed to the
            // constructor unchanged.
            _tmpAction = _cursor.getString(_cursorIndexOfAction);
            _item = new ShoppingListChange(_tmpChangeId,_tmpId,_tmpArticleId,_tmpTitle,_tmpDescription,_tmpChangeTime,_tmpCompleted,_tmpAction);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Looks up the change stored for one item id and resumes with it, or with null when no row
   * matches.
   */
  @Override
  public Object getChangeByItemId(final String itemId,
      final Continuation<? super ShoppingListChange> continuation) {
    final String _sql = "select * from ShoppingListChange where id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // The id is bound before execute because the query object is built outside the Callable. A
    // null id binds NULL, which matches no row, so the result is null.
    if (itemId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, itemId);
    }
    return CoroutinesRoom.execute(__db, false, new Callable<ShoppingListChange>() {
      @Override
      public ShoppingListChange call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfChangeId = CursorUtil.getColumnIndexOrThrow(_cursor, "changeId");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfArticleId = CursorUtil.getColumnIndexOrThrow(_cursor, "articleId");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfChangeTime = CursorUtil.getColumnIndexOrThrow(_cursor, "changeTime");
          final int _cursorIndexOfCompleted = CursorUtil.getColumnIndexOrThrow(_cursor, "completed");
          final int _cursorIndexOfAction = CursorUtil.getColumnIndexOrThrow(_cursor, "action");
          final ShoppingListChange _result;
          // Only the first row is read. If several changes share the item id, the rest are
          // ignored, and which one comes first is not fixed because the query has no ORDER BY.
          if (_cursor.moveToFirst()) {
            final String _tmpChangeId;
            _tmpChangeId = _cursor.getString(_cursorIndexOfChangeId);
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpArticleId;
            _tmpArticleId = _cursor.getString(_cursorIndexOfArticleId);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            final long _tmpChangeTime;
            _tmpChangeTime = _cursor.getLong(_cursorIndexOfChangeTime);
            final boolean _tmpCompleted;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfCompleted);
            _tmpCompleted = _tmp != 0;
            final String _tmpAction;
            _tmpAction = _cursor.getString(_cursorIndexOfAction);
            _result = new ShoppingListChange(_tmpChangeId,_tmpId,_tmpArticleId,_tmpTitle,_tmpDescription,_tmpChangeTime,_tmpCompleted,_tmpAction);
          } else {
            // An empty cursor is reported as a null result, not as an exception.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public Object getCompletedShoppingItems(
      final Continuation<? super List<ShoppingListEntity>> continuation) {
    // The literal 1 matches rows written by this class with completed = true, since the binders
    // store only 1 or 0.
    final String _sql = "select * from ShoppingList where completed = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.execute(__db, false, new Callable<List<ShoppingListEntity>>() {
      @Override
      public List<ShoppingListEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfArticleId = CursorUtil.getColumnIndexOrThrow(_cursor, "articleId");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
          final int _cursorIndexOfCompleted = CursorUtil.getColumnIndexOrThrow(_cursor, "completed");
          final int _cursorIndexOfHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "hidden");
          final List<ShoppingListEntity> _result = new ArrayList<ShoppingListEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ShoppingListEntity _item;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpArticleId;
            _tmpArticleId = _cursor.getString(_cursorIndexOfArticleId);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            final long _tmpTime;
            _tmpTime = _cursor.getLong(_cursorIndexOfTime);
            final boolean _tmpCompleted;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfCompleted);
            _tmpCompleted = _tmp != 0;
            final boolean _tmpHidden;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfHidden);
            _tmpHidden = _tmp_1 != 0;
            _item = new ShoppingListEntity(_tmpId,_tmpArticleId,_tmpTitle,_tmpDescription,_tmpTime,_tmpCompleted,_tmpHidden);
            _result.add(_item);
          }
          // The list holds only rows whose completed flag was 1 when the query ran; later writes
          // are not reflected.
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }
}
