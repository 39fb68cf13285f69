package at.billa.shopping.components.historicorders.list

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import at.billa.service.R
import at.billa.shopping.BaseActivity2
import at.billa.shopping.BaseApplication

/** Displays all your historic orders. */
class HistoricOrdersActivity : BaseActivity2() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (application as BaseApplication).appComponent().inject(this)

        // The tag is the class name, so the lookup below finds the fragment added earlier.
        val fragmentTag = this::class.java.name
        // A new fragment is created only when none is registered under this tag.
        val fragment = findFragment(fragmentTag) ?: OrdersFragment.newInstance()
        showFragment(fragment, false, fragmentTag)
    }

    /**
     * Use this companion to create an Intent to this activity
     */
    companion object Launcher {
        fun createIntent(context: Context) = Intent(context, HistoricOrdersActivity::class.java)
    }

    /**
     * Removes the search and card actions from the toolbar menu.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Items are removed after super has run. Removing an absent id has no effect.
        super.onCreateOptionsMenu(menu)
        menu.removeItem(R.id.action_search)
        menu.removeItem(R.id.action_vtc_card)
        return true
    }
}
