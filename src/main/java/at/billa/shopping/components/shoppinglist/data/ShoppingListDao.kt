/*
 * Room data access for the shopping_list and shopping_list_change tables. Writes use REPLACE, so a
 * row with an existing primary key is overwritten. deleteOldAndInsertNew runs a cutoff delete and
 * a bulk insert as one transaction, and getLiveShoppingList emits the list sorted by time whenever
 * the table changes.
 */
package at.billa.shopping.components.shoppinglist.data

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update

@Dao
interface ShoppingListDao {

    // shopping_list

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertItem(item: ShoppingListEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertItems(items: List<ShoppingListEntity>)

    @Update(onConflict = OnConflictStrategy.REPLACE)
    suspend fun updateItem(item: ShoppingListEntity)

    @Delete
    suspend fun deleteItem(item: ShoppingListEntity)

    @Query("DELETE FROM shopping_list")
    suspend fun deleteAllItems()

    /**
     * Removes only strictly older rows: with time 1000, a row at 1000 stays and one at 999 is
     * removed.
     */
    @Query("DELETE FROM shopping_list WHERE time < :time")
    suspend fun deleteOldItems(time: Long)

    @Query("SELECT * FROM shopping_list")
    suspend fun getShoppingList(): List<ShoppingListEntity>

    @Query("SELECT * FROM shopping_list ORDER BY time ASC")
    fun getLiveShoppingList(): LiveData<List<ShoppingListEntity>>

    @Query("SELECT * FROM shopping_list WHERE completed = 1")
    suspend fun getCompletedShoppingItems(): List<ShoppingListEntity>

    /**
     * Removes items whose articleId matches a category row's id; if no category has that id, the
     * subquery yields null and nothing is removed.
     */
    @Query("DELETE FROM shopping_list WHERE id IN (SELECT id FROM shopping_list WHERE articleId LIKE (SELECT id FROM category WHERE id = :categoryId))")
    suspend fun deleteCategoryItems(categoryId: Int)

    /**
     * visibility is written into hidden, so 1 hides and 0 shows, matching how Room stores the
     * Boolean.
     */
    @Query("UPDATE shopping_list SET hidden = :visibility WHERE id IN (SELECT id FROM shopping_list WHERE articleId LIKE (SELECT id FROM category WHERE id = :categoryId))")
    suspend fun setVisibilityToCategory(categoryId: Int, visibility: Int)

    /**
     * Works on shopping_list_change and matches the item id, not changeId.
     */
    @Query("DELETE FROM shopping_list_change WHERE id = :itemId")
    suspend fun deleteChangeByItemId(itemId: String)

    /**
     * If insertItems fails, the delete is rolled back with it.
     */
    @Transaction
    suspend fun deleteOldAndInsertNew(time: Long, items: List<ShoppingListEntity>) {
        deleteOldItems(time)
        insertItems(items)
    }

    // shopping_list_change

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertChange(change: ShoppingListChange)

    @Update(onConflict = OnConflictStrategy.REPLACE)
    suspend fun updateChange(change: ShoppingListChange)

    @Query("DELETE FROM shopping_list_change")
    suspend fun deleteAllChanges()

    @Query("DELETE FROM shopping_list_change WHERE changeTime < :time")
    suspend fun deleteOldChanges(time: Long)

    @Query("SELECT * FROM shopping_list_change")
    suspend fun getShoppingListChanges(): List<ShoppingListChange>

    @Query("SELECT * FROM shopping_list_change WHERE id = :itemId")
    suspend fun getChangeByItemId(itemId: String): ShoppingListChange?
}
