/*
 * Room access to the Categories table: inserts replace rows with the same id, and reads return
 * every row by ascending position.
 */
package categorydata

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface CategoriesDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertCategories(categories: List<CategoryEntity>)

    @Query("SELECT * FROM Categories ORDER BY position ASC")
    suspend fun getCategories(): List<CategoryEntity>
}
