package shoppinglist

import java.util.UUID
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * The shopping list of the newest screens (ShoppingListDb): its shown items, oldest first, and size, which counts the
 * open, shown items. Every change reloads both.
 */
class ShoppingListRepo(private val dao: ShoppingListDao) {
    private val openItems = MutableStateFlow(0)
    val size: StateFlow<Int> = openItems
    private val shownItems = MutableStateFlow<List<ShoppingListEntity>>(emptyList())
    val items: StateFlow<List<ShoppingListEntity>> = shownItems

    suspend fun refreshSize() {
        val all = dao.getItems().filter { !it.hidden }
        shownItems.value = all
        openItems.value = all.count { !it.completed }
    }

    /** Puts an item (free text, or an article of the search) at the end of the list. */
    suspend fun add(title: String, articleId: String = "", description: String = "") {
        dao.insertItem(ShoppingListEntity(UUID.randomUUID().toString(), articleId, title, description, System.currentTimeMillis()))
        refreshSize()
    }

    suspend fun setCompleted(item: ShoppingListEntity, completed: Boolean) {
        dao.insertItem(item.copy(completed = completed))
        refreshSize()
    }

    suspend fun delete(item: ShoppingListEntity) {
        dao.deleteItem(item)
        refreshSize()
    }
}
