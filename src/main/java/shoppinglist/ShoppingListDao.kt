package shoppinglist

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface ShoppingListDao {
    /**
     * REPLACE overwrites a row with the same id, so storing an item again updates it.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertItem(item: ShoppingListEntity)

    @Delete
    suspend fun deleteItem(item: ShoppingListEntity)

    @Query("SELECT * FROM shoppinglistitems ORDER BY time ASC")
    suspend fun getItems(): List<ShoppingListEntity>
}
