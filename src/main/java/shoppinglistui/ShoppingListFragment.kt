/*
 * Shows the shopping list and turns the user's taps into calls on the activity-scoped
 * ShoppingListViewModel. Typing an item and pressing add or Done hands the text to the view model.
 * Checking a box or tapping delete hands it the row's item, and the edit button flips activeState.
 * The list is redrawn from scratch whenever items or the edit mode change, while the view is at
 * least started.
 */
package shoppinglistui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import at.billa.service.R
import digital.riag.appsolution.shoppinglist.presentation.categories.CategoriesActivity
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import shoppinglist.ShoppingListEntity
import shoppinglistdi.ShoppingListComponent
import shoppinglistdi.ShoppingListComponentProvider

/**
 * The shopping list (the shopping list screen's and the main screen's tab): type an item and add it, check items off;
 * in edit mode each item can be deleted. The categories button opens the categories to pick articles from.
 */
class ShoppingListFragment : Fragment(R.layout.newapp_shopping_list_fragment) {
    /**
     * Scoped to the activity, so the activity's other fragments share this instance; the factory
     * is asked for only when the activity has none yet.
     */
    private val viewModel: ShoppingListViewModel by activityViewModels {
        (ShoppingListComponentProvider.holder.from(requireActivity()) as ShoppingListComponent).shoppingListViewModelFactory.get()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val input = view.findViewById<EditText>(R.id.shoppingListInput)
        // The field is cleared even for a blank text, which the view model drops.
        val add = {
            viewModel.add(input.text.toString())
            input.text.clear()
        }
        view.findViewById<View>(R.id.shoppingListAdd).setOnClickListener { add() }
        // Returning true only for Done consumes that action; other editor actions keep their
        // default handling.
        input.setOnEditorActionListener { _, actionId, _ -> (actionId == EditorInfo.IME_ACTION_DONE).also { if (it) add() } }
        view.findViewById<View>(R.id.shoppingListCategories).setOnClickListener {
            startActivity(Intent(requireContext(), CategoriesActivity::class.java))
        }
        view.findViewById<View>(R.id.shoppingListEdit).setOnClickListener {
            viewModel.activeState.update(!viewModel.activeState.active.value)
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops below STARTED and restarts with the current values, since both
            // flows are StateFlows.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                combine(viewModel.items, viewModel.activeState.active, ::Pair).collect { (items, editing) -> show(view, items, editing) }
            }
        }
    }

    private fun show(view: View, items: List<ShoppingListEntity>, editing: Boolean) {
        view.findViewById<View>(R.id.shoppingListEmpty).isVisible = items.isEmpty()
        val rows = view.findViewById<LinearLayout>(R.id.shoppingListItems)
        // Every call rebuilds all rows, so each listener holds the item as it was at this render.
        rows.removeAllViews()
        items.forEach { item ->
            val row = LayoutInflater.from(view.context).inflate(R.layout.newapp_shopping_list_item, rows, false)
            row.findViewById<CheckBox>(R.id.shoppingListItemCheck).apply {
                text = item.title
                isChecked = item.completed
                // The listener is set after isChecked so that showing the stored state does not
                // write it back; a change writes and reloads the list, which redraws it.
                setOnCheckedChangeListener { _, checked -> viewModel.setCompleted(item, checked) }
            }
            row.findViewById<View>(R.id.shoppingListItemDelete).apply {
                isVisible = editing
                setOnClickListener { viewModel.delete(item) }
            }
            rows.addView(row)
        }
    }
}
