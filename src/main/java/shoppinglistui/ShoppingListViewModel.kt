/*
 * Connects the shopping list screen to ShoppingListRepo. items is the repository's flow, and each
 * action launches its repository call in viewModelScope, so calls still running stop when the view
 * model is cleared.
 */
package shoppinglistui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import shoppinglist.ShoppingListEntity
import shoppinglist.ShoppingListRepo

/** The shopping list screen: its items, adding, checking off and deleting them; activeState is the edit mode. */
class ShoppingListViewModel(private val repo: ShoppingListRepo) : ViewModel() {
    /** While active, the rows offer to delete their item. */
    val activeState = ActiveState()
    val items: StateFlow<List<ShoppingListEntity>> = repo.items

    init {
        // Loads the list once at creation, so items is filled before any change.
        viewModelScope.launch { repo.refreshSize() }
    }

    fun add(title: String) {
        // Blank titles are ignored; others are stored trimmed, for example "  milk " as "milk".
        if (title.isNotBlank()) viewModelScope.launch { repo.add(title.trim()) }
    }

    fun setCompleted(item: ShoppingListEntity, completed: Boolean) {
        viewModelScope.launch { repo.setCompleted(item, completed) }
    }

    fun delete(item: ShoppingListEntity) {
        viewModelScope.launch { repo.delete(item) }
    }

    class ActiveState {
        private val state = MutableStateFlow(false)
        val active: StateFlow<Boolean> = state

        fun update(active: Boolean) {
            state.value = active
        }
    }

    class Factory(private val repo: ShoppingListRepo) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = ShoppingListViewModel(repo) as T
    }
}
