package categorydata

import digital.riag.appsolution.shoppinglist.db.categories.CategoriesDb
import shoppinglist.ShoppingListApi
import timber.log.Timber

/** The shopping list's categories: the server's, kept in CategoriesDb for when it cannot be reached. */
class CategoriesRepository(private val api: ShoppingListApi, private val db: CategoriesDb) {
    suspend fun categories(): List<CategoryEntity> {
        try {
            db.getCategoriesDao().insertCategories(api.categories())
        } catch (e: java.io.IOException) {
            Timber.w(e, "categories not loaded, the stored ones are shown")
        } catch (e: retrofit2.HttpException) {
            Timber.w(e, "categories not loaded, the stored ones are shown")
        }
        return db.getCategoriesDao().getCategories()
    }
}
