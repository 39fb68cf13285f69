/*
 * Searches through the component's SearchLoader with the arguments' term, article group and
 * facets, sorted by "Relevancy". Results come back through SearchLoader.Callback. Cart changes
 * arrive through CartChangeListener and redraw the list against the new cart. Arguments are
 * written by arguments(), which takes any SearchPageFragment subtype, and the title goes under
 * BUNDLE_TITLE for the screen.
 */
package at.billa.shopping.components.searchpage

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.shop.core.listener.CartChangeListener
import app.shop.core.loader.SearchLoader
import app.shop.core.ui.common.base.ArticleAdapter
import app.shop.core.ui.common.base.BaseFragment
import app.shop.core.ui.common.list.ListDividerDecoration
import at.billa.service.R
import at.billa.shopping.api.response.ArticleFacetVO
import at.billa.shopping.api.response.ArticleVO
import at.billa.shopping.api.response.CartVO
import at.billa.shopping.components.general.helper.ViewStateHelper

/** The articles of a search term, an article group and facets, with the cart button; the title is the screen's. */
open class SearchPageFragment : BaseFragment(), SearchLoader.Callback, CartChangeListener {

    private lateinit var adapter: ArticleAdapter
    private lateinit var viewState: ViewStateHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val component = getComponent()
        trackingService = component.trackerProvider.get()
        cartRepository = component.cartManagerProvider.get()
        // The adapter is created once per fragment instance, and a recreated view reuses it with
        // the disposables of this fragment.
        adapter = ArticleAdapter(this, articleClickHandler, cartButtonHandler, disposables)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_search_page, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val list = view.findViewById<RecyclerView>(R.id.recycler_view)
        list.layoutManager = LinearLayoutManager(context)
        list.addItemDecoration(ListDividerDecoration(requireContext()))
        list.adapter = adapter
        // The view state's retry action runs the same search again.
        viewState = ViewStateHelper(view, R.id.recycler_view, ::search)
        search()
    }

    private fun search() {
        viewState.showLoading()
        val args = requireArguments()
        // A missing term becomes "" and missing facets an empty list. The fragment itself is
        // passed in to receive the results.
        getComponent().provideSearchLoader().search(args.getString(ARG_SEARCH_TERM) ?: "", "Relevancy",
            args.getString(ARG_ARTICLE_GROUP_ID), args.getParcelableArrayList<ArticleFacetVO>(ARG_FACETS) ?: emptyList(),
            this, this, disposables)
    }

    override fun onArticlesLoaded(articles: List<ArticleVO>) {
        if (!isAdded) return
        setArticles(adapter, articles)
        // no_result_view shows only for an empty list and sits alongside the shown content.
        view?.findViewById<View>(R.id.no_result_view)?.visibility = if (articles.isEmpty()) View.VISIBLE else View.GONE
        viewState.showContent()
    }

    /**
     * Updated articles only redraw the rows; the adapter's list is not replaced.
     */
    override fun onArticlesUpdated(articles: List<ArticleVO>) = adapter.notifyDataSetChanged()

    override fun onLoadError(code: Int, throwable: Throwable) {
        // The loader's code and throwable decide the status view.
        if (isAdded) viewState.showStatus(code, throwable)
    }

    override fun onCartChanged(cart: CartVO, success: Boolean, operation: Int) {
        if (!isAdded) return
        adapter.cart = cart
        adapter.notifyDataSetChanged()
        // The max-weight message, with the amount by which the cart exceeds it, is shown only for
        // operation 0.
        if (operation == 0) showMaxWeightExceeded(requireContext(), cart.maxWeightExceededBy)
    }

    companion object {
        private const val ARG_SEARCH_TERM = "ARG_SEARCH_TERM"
        private const val ARG_ARTICLE_GROUP_ID = "ARG_ARTICLE_GROUP_ID"
        private const val ARG_FACETS = "ARG_FACETS"

        fun newInstance(title: String?, articleGroupId: String?, searchTerm: String?, facets: List<ArticleFacetVO>?) =
            arguments(SearchPageFragment(), title, articleGroupId, searchTerm, facets)

        fun <T : SearchPageFragment> arguments(fragment: T, title: String?, articleGroupId: String?, searchTerm: String?,
                                               facets: List<ArticleFacetVO>?) = fragment.apply {
            arguments = Bundle().apply {
                putString("BUNDLE_TITLE", title)
                putString(ARG_ARTICLE_GROUP_ID, articleGroupId)
                putString(ARG_SEARCH_TERM, searchTerm)
                // Null facets are stored as an empty list, so search always receives a list.
                putParcelableArrayList(ARG_FACETS, ArrayList(facets.orEmpty()))
            }
        }
    }
}
