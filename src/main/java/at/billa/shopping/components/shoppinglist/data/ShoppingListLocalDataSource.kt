/*
 * Forwards each call to the shopping list DAO, covering stored items, pending change records and
 * bulk cleanup. Only the category methods add logic, turning their Boolean into a 1 or 0 argument.
 */
package at.billa.shopping.components.shoppinglist.data

class ShoppingListLocalDataSource(private val dao: ShoppingListDao) {
    fun getLiveShoppingList() = dao.getLiveShoppingList()

    suspend fun getShoppingList() = dao.getShoppingList()
    suspend fun deleteItem(item: ShoppingListEntity) = dao.deleteItem(item)
    suspend fun updateItem(item: ShoppingListEntity) = dao.updateItem(item)
    suspend fun insertNewItem(item: ShoppingListEntity) = dao.insertItem(item)

    suspend fun getShoppingListChanges() = dao.getShoppingListChanges()

    /**
     * Looks up the pending change record for one item id.
     */
    suspend fun getChangeByItemId(itemId: String) = dao.getChangeByItemId(itemId)

    suspend fun saveItemChange(item: ShoppingListChange) = dao.insertChange(item)

    suspend fun updateItemChange(item: ShoppingListChange) = dao.updateChange(item)

    suspend fun deleteChangeByItemId(itemId: String) = dao.deleteChangeByItemId(itemId)

    suspend fun deleteAllChanges() = dao.deleteAllChanges()

    suspend fun deleteOldAndInsertNew(lastModified: Long, items: List<ShoppingListEntity>) =
        dao.deleteOldAndInsertNew(lastModified, items)

    suspend fun deleteAllItems() = dao.deleteAllItems()

    /**
     * Passes 1 as the first argument. A category of true gives a second argument of 1 and false
     * gives 0, so hideAllCategoryItems(false) calls setVisibilityToCategory(1, 0).
     */
    suspend fun hideAllCategoryItems(category: Boolean) =
        if(category) dao.setVisibilityToCategory(1, 1) else dao.setVisibilityToCategory(1, 0)

    /**
     * Uses the same category mapping as hiding, but with 0 as the first argument.
     */
    suspend fun showAllCategoryItems(category: Boolean) =
        if(category) dao.setVisibilityToCategory(0, 1) else dao.setVisibilityToCategory(0, 0)

    suspend fun getCompletedShoppingItems() = dao.getCompletedShoppingItems()

    /**
     * A category of true deletes with 1 and false deletes with 0.
     */
    suspend fun deleteAllCategoryItems(category: Boolean) =
        if(category) dao.deleteCategoryItems(1) else dao.deleteCategoryItems(0)

    suspend fun deleteOldItems(timeMillis: Long) = dao.deleteOldItems(timeMillis)

    suspend fun deleteOldChanges(timeMillis: Long) = dao.deleteOldChanges(timeMillis)

}
