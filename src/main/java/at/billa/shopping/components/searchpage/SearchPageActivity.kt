/*
 * Opens a SearchPageFragment for a title, article group, search term and facet list passed as
 * intent extras. createIntent writes the extras, and onCreate injects dependencies, reads the
 * extras back and reuses or creates the fragment under a tag built from all four values.
 */
package at.billa.shopping.components.searchpage

import android.content.Context
import android.content.Intent
import android.os.Bundle

import at.billa.shopping.api.response.ArticleFacetVO
import at.billa.shopping.BaseActivity2
import at.billa.shopping.BaseApplication

class SearchPageActivity : BaseActivity2() {

    companion object {
        private const val EXTRA_TITLE = "EXTRA_TITLE"
        private const val EXTRA_ARTICLE_GROUP_ID = "EXTRA_ARTICLE_GROUP_ID"
        private const val EXTRA_SEARCH_TERM = "EXTRA_SEARCH_TERM"
        private const val EXTRA_FACET_LIST = "EXTRA_FACET_LIST"

        fun createIntent(context: Context, title: String?,
                         articleGroupId: String?, searchTerm: String?,
                         facetList: List<ArticleFacetVO>?
        ): Intent {
            return Intent(context, SearchPageActivity::class.java).apply {
                putExtra(EXTRA_TITLE, title)
                putExtra(EXTRA_ARTICLE_GROUP_ID, articleGroupId)
                putExtra(EXTRA_SEARCH_TERM, searchTerm)
                // putExtra needs an ArrayList of parcelables, so the list is copied; a null list
                // is sent as an empty one.
                putExtra(EXTRA_FACET_LIST, ArrayList(facetList.orEmpty()))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        (application as BaseApplication)
                .appComponent().inject(this)

        val title = intent.getStringExtra(EXTRA_TITLE)
        val articleGroupId = intent.getStringExtra(EXTRA_ARTICLE_GROUP_ID)
        val searchTerm = intent.getStringExtra(EXTRA_SEARCH_TERM)
        val facetList = intent.getParcelableArrayListExtra<ArticleFacetVO>(EXTRA_FACET_LIST)

        // Every argument is in the tag, so only a fragment made with the same values is reused;
        // for example, title Milk with nothing else gives the suffix " Milk null null []".
        val tag = SearchPageFragment::class.java.name + " $title $articleGroupId $searchTerm $facetList"
        findFragment(tag)?.run {
            showFragment(this, false, tag)
        } ?: run {
            showFragment(SearchPageFragment.newInstance(title, articleGroupId, searchTerm, facetList), false, tag)
        }
    }

}
