/*
 * Hosts one CheckoutFragment under its class-name tag, reusing an existing one. Back presses and
 * user-leave hints are forwarded to that fragment.
 */
package at.billa.shopping.components.checkout.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import at.billa.service.R
import at.billa.shopping.BaseActivity

class CheckoutActivity : BaseActivity() {
    /**
     * The fragment is looked up by tag on each back press. When it exists it handles back, and the
     * default behavior runs only if it is missing.
     */
    override fun onBackPressed() {
        val checkout = findFragment(fragmentTag) as CheckoutFragment?
        if (checkout != null) {
            checkout.handleBackPressed(true)
        } else {
            super.onBackPressed()
        }
    }
    
    companion object {
        fun newIntent(
            context: Context
        ): Intent {
            return Intent(context, CheckoutActivity::class.java)
        }
    }

    /**
     * Assigned in onCreate. Until then it is null and onUserLeaveHint does nothing.
     */
    var checkoutFragment : CheckoutFragment? = null

    val fragmentTag = CheckoutFragment::class.java.name

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val storesFragment = findFragment(fragmentTag) as CheckoutFragment? ?: CheckoutFragment.newInstance()
        checkoutFragment = storesFragment
        showFragment(storesFragment, false, fragmentTag)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        // Inflates the loading menu into the toolbar.
        inflater.inflate(R.menu.loading, menu)
        return true
    }

    override fun onUserLeaveHint() {
        checkoutFragment?.onUserLeave()
    }


}
