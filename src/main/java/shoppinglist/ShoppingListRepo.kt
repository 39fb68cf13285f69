package shoppinglist

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** The shopping list of the newest screens (ShoppingListDb); size counts the open, shown items. */
class ShoppingListRepo(private val dao: ShoppingListDao) {
    private val openItems = MutableStateFlow(0)
    val size: StateFlow<Int> = openItems

    suspend fun refreshSize() {
        openItems.value = dao.getItems().count { !it.completed && !it.hidden }
    }
}
