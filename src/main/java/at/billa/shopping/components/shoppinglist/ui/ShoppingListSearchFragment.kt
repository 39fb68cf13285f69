/*
 * Lets the user search the shop's articles and add a hit, or free text, to the shopping list. Each
 * text change cancels the pending search job and starts one that waits 300 ms before querying the
 * repo, so only the last term of a burst of typing is sent. The hits field holds the newest
 * results and HitAdapter reads it directly. add stores the item through the repo, then hides the
 * keyboard and finishes the activity.
 */
package at.billa.shopping.components.shoppinglist.ui

import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import at.billa.service.R
import at.billa.shopping.BaseFragment
import at.billa.shopping.api.response.ShoppingListSearchItemVO
import at.billa.shopping.components.general.adapter.SimpleTextWatcher
import at.billa.shopping.components.shoppinglist.data.ShoppingListItem
import at.billa.shopping.components.shoppinglist.data.ShoppingListRepo
import at.billa.shopping.datastores.ApiResult
import at.billa.shopping.utils.KeyboardUtils
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Search for an article to put on the shopping list: typing searches the shop's articles (after a short pause);
 * a tap on a hit, or "done" on the keyboard for free text, adds the item and closes the screen.
 */
class ShoppingListSearchFragment : BaseFragment(R.layout.shop_shopping_list_search_fragment, R.string.shop_shopping_list_add) {

    /**
     * Set by component.inject in onCreate.
     */
    lateinit var repo: ShoppingListRepo
    /**
     * Replaced as a whole by each finished search; the adapter reads it on every bind.
     */
    private var hits: List<ShoppingListSearchItemVO> = emptyList()
    /**
     * The running debounced search, kept so the next keystroke can cancel it.
     */
    private var search: Job? = null
    private lateinit var input: EditText
    private lateinit var noResult: TextView
    private lateinit var list: RecyclerView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        component.inject(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        input = view.findViewById(R.id.shopping_list_search_input)
        noResult = view.findViewById(R.id.shopping_list_search_no_result)
        list = view.findViewById(R.id.shopping_list_search_results)
        list.layoutManager = LinearLayoutManager(requireContext())
        list.adapter = HitAdapter()
        input.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) = search(s.toString().trim())
        })
        input.setOnEditorActionListener { _, actionId, _ ->
            val text = input.text.toString().trim()
            // Free text is added only for the done action with non-blank trimmed input; done on
            // blank input adds nothing.
            if (actionId == EditorInfo.IME_ACTION_DONE && text.isNotEmpty()) add(ShoppingListItem(text))
            // Done is reported as consumed even when nothing was added; other actions fall through
            // to default handling.
            actionId == EditorInfo.IME_ACTION_DONE
        }
        // Setting the preset term fires the watcher registered above, so a search for it starts at
        // once.
        arguments?.getString(ARG_SEARCH_TERM)?.let { input.setText(it) }
    }

    private fun search(term: String) {
        // Cancelling during delay stops the older job before it queries or touches the views.
        search?.cancel()
        search = lifecycleScope.launch {
            delay(300)
            // An empty term sends no request: hits is cleared and the no-result hint stays hidden.
            val result = if (term.isEmpty()) null else repo.searchArticles(term)
            // Any non-success result also leaves hits empty.
            hits = (result as? ApiResult.Success)?.data ?: emptyList()
            list.adapter?.notifyDataSetChanged()
            // The hint shows only for a successful empty answer, so a failed search shows an empty
            // list without it.
            noResult.visibility = if (result is ApiResult.Success && hits.isEmpty()) View.VISIBLE else View.GONE
        }
    }

    private fun add(item: ShoppingListItem) {
        lifecycleScope.launch {
            // The keyboard is hidden and the screen closed only after the item is stored.
            repo.addNewItemLocal(item)
            KeyboardUtils.hideKeyboard(input)
            activity?.finish()
        }
    }

    private inner class HitAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = hits.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.shop_shopping_list_search_item, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val hit = hits[position]
            holder.itemView.findViewById<TextView>(R.id.shopping_list_item_title).text = hit.title
            holder.itemView.findViewById<TextView>(R.id.shopping_list_item_description).text = hit.description
            holder.itemView.setOnClickListener {
                // The id comes from an item built from the title alone; the full item then adds
                // article id, description and the current time.
                add(ShoppingListItem(ShoppingListItem(hit.title).id, hit.articleId, hit.title, hit.description,
                    System.currentTimeMillis()))
            }
        }
    }

    companion object {
        private const val ARG_SEARCH_TERM = "search_term"

        fun newInstance(searchTerm: String?) = ShoppingListSearchFragment().apply {
            arguments = Bundle().apply { putString(ARG_SEARCH_TERM, searchTerm) }
        }
    }
}
