/*
 * Lists the shopping list's categories as tappable rows. The repository comes from the activity's
 * shopping list component; the categories load in a coroutine scoped to the view, and each gets a
 * simple_list_item_1 row. A tap starts the search activity with that category's id as an extra.
 */
package categoriesui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import at.billa.service.R
import digital.riag.appsolution.shoppinglist.presentation.search.ShoppingListSearchActivity
import kotlinx.coroutines.launch
import searchui.SearchFragment
import shoppinglistdi.ShoppingListComponent
import shoppinglistdi.ShoppingListComponentProvider

/** The shopping list's categories; a tap on one opens the search on that category's articles. */
class CategoriesFragment : Fragment(R.layout.newapp_shopping_list_categories) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The holder must return a ShoppingListComponent for this activity, or the cast throws.
        val repository = (ShoppingListComponentProvider.holder.from(requireActivity()) as ShoppingListComponent)
            .appComponent.categoriesRepository
        val rows = view.findViewById<LinearLayout>(R.id.categoriesList)
        viewLifecycleOwner.lifecycleScope.launch {
            repository.categories().forEach { category ->
                val row = LayoutInflater.from(view.context).inflate(android.R.layout.simple_list_item_1, rows, false) as TextView
                row.text = category.name
                row.setOnClickListener {
                    startActivity(Intent(requireContext(), ShoppingListSearchActivity::class.java)
                        .putExtra(SearchFragment.EXTRA_CATEGORY_ID, category.id))
                }
                rows.addView(row)
            }
        }
    }
}
