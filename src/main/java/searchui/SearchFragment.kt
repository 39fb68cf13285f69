/*
 * Keeps at most one search job: each change cancels the pending search and starts a new one that
 * first waits 300 ms, which debounces typing. Hits are rebuilt as plain rows in a LinearLayout.
 * Adding an item goes through the shopping list repository and then finishes the activity.
 */
package searchui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import at.billa.service.R
import java.io.IOException
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import retrofit2.HttpException
import shoppinglist.ShoppingListApi
import shoppinglistdi.ShoppingListComponent
import shoppinglistdi.ShoppingListComponentProvider

/**
 * Search for an article to put on the shopping list: typing searches the articles (after a short pause), of the
 * category the screen was opened with (extra CATEGORY_ID) if any, which are listed at once; a tap on a hit, or "done"
 * on the keyboard for free text, adds the item and closes the screen.
 */
class SearchFragment : Fragment(R.layout.newapp_shopping_list_search) {
    /**
     * A getter, so the component is looked up again on every use, and the activity must be
     * attached.
     */
    private val appComponent get() =
        (ShoppingListComponentProvider.holder.from(requireActivity()) as ShoppingListComponent).appComponent
    private var search: Job? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val input = view.findViewById<EditText>(R.id.searchInput)
        // The default of -1, like any negative id, means no category.
        val categoryId = requireActivity().intent.getIntExtra(EXTRA_CATEGORY_ID, -1).takeIf { it >= 0 }
        input.doAfterTextChanged { search(view, it.toString().trim(), categoryId) }
        // Returns true for "done" even with empty text, consuming the action without adding
        // anything; other actions are passed on.
        input.setOnEditorActionListener { _, actionId, _ ->
            val text = input.text.toString().trim()
            // Free text is added with an empty article id and an empty description.
            if (actionId == EditorInfo.IME_ACTION_DONE && text.isNotEmpty()) add(text, "", "")
            actionId == EditorInfo.IME_ACTION_DONE
        }
        // With a category, its articles are listed without typing, after the same 300 ms delay.
        if (categoryId != null) search(view, "", categoryId)
    }

    private fun search(view: View, term: String, categoryId: Int?) {
        search?.cancel()
        search = viewLifecycleOwner.lifecycleScope.launch {
            // The delay is a cancellation point, so a keystroke within 300 ms cancels this search
            // before any request is made.
            delay(300)
            // An empty term without a category clears the list without asking the API.
            val hits = if (term.isEmpty() && categoryId == null) {
                emptyList()
            } else {
                try {
                    // An empty term is sent as null, so the category alone filters the articles.
                    appComponent.shoppingListApi.articles(term.ifEmpty { null }, categoryId)
                } catch (e: IOException) {
                    null
                } catch (e: HttpException) {
                    null
                }
            }
            show(view, hits.orEmpty())
            // Shown only when a request succeeded with zero hits for a typed term. For example, an
            // empty category listing with no term shows nothing.
            view.findViewById<View>(R.id.searchNoResult).isVisible = hits != null && hits.isEmpty() && term.isNotEmpty()
        }
    }

    /**
     * Every call removes the old rows and inflates one two-line row per hit.
     */
    private fun show(view: View, hits: List<ShoppingListApi.Article>) {
        val rows = view.findViewById<LinearLayout>(R.id.searchResults)
        rows.removeAllViews()
        hits.forEach { hit ->
            val row = LayoutInflater.from(view.context).inflate(android.R.layout.simple_list_item_2, rows, false)
            row.findViewById<TextView>(android.R.id.text1).text = hit.title
            row.findViewById<TextView>(android.R.id.text2).text = hit.description
            row.setOnClickListener { add(hit.title, hit.articleId, hit.description.orEmpty()) }
            rows.addView(row)
        }
    }

    private fun add(title: String, articleId: String, description: String) {
        // Uses the fragment's scope, not the view's, so the add finishes before the activity
        // closes.
        lifecycleScope.launch {
            appComponent.shoppingListRepo().add(title, articleId, description)
            activity?.finish()
        }
    }

    companion object {
        const val EXTRA_CATEGORY_ID = "CATEGORY_ID"
    }
}
