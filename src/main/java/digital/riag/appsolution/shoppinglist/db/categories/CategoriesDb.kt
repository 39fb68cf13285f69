/*
 * Room database whose one DAO accessor, getCategoriesDao, is implemented in CategoriesDb_Impl.
 */
package digital.riag.appsolution.shoppinglist.db.categories

import categorydata.CategoriesDao
import androidx.room.RoomDatabase

abstract class CategoriesDb : RoomDatabase() {

  abstract fun getCategoriesDao(): CategoriesDao
}
