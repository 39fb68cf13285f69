/*
 * Hosts the balance screen as a single fragment, which is reused after recreation under a fixed
 * class-name tag.
 */
package at.billa.shopping.components.balance

import android.os.Bundle
import at.billa.shopping.BaseActivity

class BalanceActivity : BaseActivity() {

    /* lifecycle */

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showBalanceFragment()
    }

    /* view state */

    fun showBalanceFragment() {
        // A constant tag allows only one balance fragment per activity.
        val fragmentTag = BalanceActivity::class.java.name
        val fragment = findFragment2(fragmentTag)
        showFragment(
            fragment
                ?: BalanceFragment.factory.newInstance(
                        this
                    ), false, fragmentTag
        )
    }
}
