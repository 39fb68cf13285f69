/*
 * Hosts the shopping-list search screen, optionally seeded with a search term. createIntent stores
 * the term under EXTRA_SEARCH_TERM, and onCreate reads it back for a new search fragment.
 */
package at.billa.shopping.components.shoppinglist.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import at.billa.shopping.BaseActivity
import at.billa.shopping.ViewIds
import at.billa.shopping.utils.KeyboardUtils

class ShoppingListSearchActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val tag = ShoppingListSearchFragment::class.java.name
        // This is null when the activity was started without the extra, as with
        // createIntent(context) and no term.
        val searchTerm = intent?.getStringExtra(EXTRA_SEARCH_TERM)
        // A fragment already found under the tag is kept as it is, so the term only seeds a newly
        // created fragment.
        val currentFragment = findFragment(tag) ?: ShoppingListSearchFragment.newInstance(searchTerm)

        showFragment(currentFragment, false, tag)
    }

    override fun onBackPressed() {
        // The keyboard is hidden through the search container view before the default back
        // handling runs.
        KeyboardUtils.hideKeyboard(findViewById<FrameLayout>(ViewIds.searchContainer))
        super.onBackPressed()
    }


    companion object {
        internal const val EXTRA_SEARCH_TERM = "EXTRA_SEARCH_TERM"

        fun createIntent(context: Context, searchTerm: String? = null): Intent {
            val intent = Intent(context, ShoppingListSearchActivity::class.java)
            if (searchTerm != null) {
                intent.putExtra(EXTRA_SEARCH_TERM, searchTerm)
            }
            return intent
        }
    }

}
