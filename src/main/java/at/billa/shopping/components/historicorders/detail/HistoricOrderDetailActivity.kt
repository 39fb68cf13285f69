/*
 * Hosts the detail screen for one past order. The Launcher companion builds an Intent that carries
 * the order ID. onCreate reads the ID back and shows OrderDetailFragment under a fixed tag.
 */
package at.billa.shopping.components.historicorders.detail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import at.billa.service.R
import at.billa.shopping.BaseActivity2
import at.billa.shopping.BaseApplication

class HistoricOrderDetailActivity : BaseActivity2() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (application as BaseApplication).appComponent().inject(this)

        val fragmentTag = HistoricOrderDetailActivity::class.java.name
        val orderId = intent.getStringExtra(Launcher.EXTRA_ORDER_ID).orEmpty()
        // A fragment already registered under the tag, for example one restored after a
        // configuration change, is reused, so only a first launch creates a new one. A missing
        // extra becomes an empty order ID.
        val fragment = findFragment(fragmentTag) ?: OrderDetailFragment.newInstance(orderId)
        showFragment(fragment, false, fragmentTag)
    }

    /**
     * Use this companion to create an Intent to this activity
     */
    companion object Launcher {
        private const val EXTRA_ORDER_ID = "EXTRA_ORDER_ID"

        fun createIntent(context: Context, orderId: String) =
            Intent(context, HistoricOrderDetailActivity::class.java).apply {
                putExtra(EXTRA_ORDER_ID, orderId)
            }
    }

    /**
     * Removes the search and card actions from the toolbar menu.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        menu.removeItem(R.id.action_search)
        menu.removeItem(R.id.action_vtc_card)
        return true
    }
}
