/*
 * Hosts the shopping-list screen. On creation it shows a single shopping-list fragment tagged with
 * its class name, and it inflates the shopping-list options menu.
 */
package at.billa.shopping.components.shoppinglist.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import at.billa.service.R
import at.billa.shopping.BaseActivity

class ShoppingListActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val tag = ShoppingListFragment::class.java.name
        // Looking up the tag first reuses a fragment that already exists, for example after the
        // activity is recreated, instead of creating a second one.
        val currentFragment = findFragment(tag) ?: ShoppingListFragment.newInstance()

        showFragment(currentFragment, false, tag)
    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.shopping_list, menu)
        return true
    }


    companion object {
        fun createIntent(context: Context): Intent {
            val intent = Intent(context, ShoppingListActivity::class.java)
            return intent
        }
    }

}
