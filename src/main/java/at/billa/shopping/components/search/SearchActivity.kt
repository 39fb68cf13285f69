/*
 * Hosts one SearchFragment, tagged with its class name, and hands back presses to it. onCreate
 * reuses a fragment already registered under that tag, as after recreation, and otherwise builds
 * one from the intent's optional search term; finish turns off the closing animation.
 */
package at.billa.shopping.components.search

import android.content.Context
import android.content.Intent
import android.os.Bundle

import at.billa.shopping.BaseActivity

class SearchActivity : BaseActivity() {

    companion object {
        private const val EXTRA_SEARCH_TERM = "EXTRA_SEARCH_TERM"

        fun createIntent(context: Context, searchTerm: String? = null): Intent {
            return Intent(context, SearchActivity::class.java)
                    .putExtra(EXTRA_SEARCH_TERM, searchTerm)
        }
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(0, 0)
    }

    override fun onBackPressed() {
        // Looks the fragment up by the same tag onCreate uses; if none is found, normal back
        // handling runs.
        val searchFragment = supportFragmentManager.findFragmentByTag(SearchFragment::class.java.name)
        if (searchFragment is SearchFragment) {
            searchFragment.handleBackPress()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hideToolbarContainer()


        val searchTerm = intent.getStringExtra(EXTRA_SEARCH_TERM)
        val tag = SearchFragment::class.java.name
        findFragment(tag)?.run {
            showFragment(this, false, tag)
        } ?: run {
            showFragment(SearchFragment.newInstance(searchTerm), false, tag)
        }
    }
}
