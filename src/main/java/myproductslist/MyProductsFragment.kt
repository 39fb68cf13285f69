/*
 * Keeps the chosen filter terms and reloads the products on each tap. A sequence number lets only
 * the newest load update the filters, the product rows and the empty or error text.
 */
package myproductslist

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import at.billa.service.R
import digital.riag.appsolution.articlepage.presentation.compose.articlefilter.FilterListView
import filterlist.FilterListState
import injection.AppComponent
import injection.AppComponentImpl
import kotlinx.coroutines.launch
import listeners.TermSelectionListener

/**
 * The customer's products with their filters (category, brand): a tap on a term shows only its products, a second tap
 * on it drops it again; the hosting screen hears of each change (the term now chosen for its type, null once dropped).
 */
class MyProductsFragment : Fragment(R.layout.fragment_my_products) {
    /**
     * Maps a filter type to its one chosen term; only the keys category and brand reach the API.
     */
    private val chosen = mutableMapOf<String, String>()
    /**
     * Numbers each load so that only the newest one's result is shown.
     */
    private var loadSeq = 0

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Toggle: with category A chosen, tapping A again removes it, tapping B replaces it with
        // B, and tapping a brand term adds that beside it.
        view.findViewById<FilterListView>(R.id.my_products_filters).onTermClick = { (type, term) ->
            if (chosen[type] == term) chosen.remove(type) else chosen[type] = term
            (activity as? TermSelectionListener)?.onTermSelected(type, chosen[type])
            load()
        }
        // The first load runs with no filters chosen.
        load()
    }

    private fun load() {
        val api = (AppComponent.from(requireContext()) as AppComponentImpl).findApi
        // If loads 1 and 2 overlap and 1 answers last, its seq 1 no longer equals loadSeq 2, so
        // its result is dropped.
        val seq = ++loadSeq
        viewLifecycleOwner.lifecycleScope.launch {
            // Any failure becomes a null result, which the lines below show as an error.
            val result = runCatching { api.myProducts(chosen["category"], chosen["brand"]) }.getOrNull()
            if (seq != loadSeq) return@launch
            // Returns when the fragment has no view any more.
            val view = view ?: return@launch
            // A null result clears the filter state.
            view.findViewById<FilterListView>(R.id.my_products_filters).filterListState = result?.let { FilterListState(it.filters) }
            val list = view.findViewById<LinearLayout>(R.id.my_products_list)
            // The rows are rebuilt from scratch on each load, so none remain from the last one.
            list.removeAllViews()
            result?.products.orEmpty().forEach { article ->
                list.addView(TextView(view.context).apply { text = getString(R.string.find_article_price, article.name, article.price) })
            }
            view.findViewById<TextView>(R.id.my_products_empty).apply {
                // Shown both on failure and when the list is empty; the next line picks the text.
                visibility = if (result?.products.isNullOrEmpty()) View.VISIBLE else View.GONE
                setText(if (result == null) R.string.find_load_error else R.string.find_my_products_empty)
            }
        }
    }
}
