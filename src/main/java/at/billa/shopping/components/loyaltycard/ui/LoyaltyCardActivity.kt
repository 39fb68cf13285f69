/*
 * Hosts the loyalty card fragment, and its intent carries no extras.
 */
package at.billa.shopping.components.loyaltycard.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle

import at.billa.shopping.BaseActivity

class LoyaltyCardActivity : BaseActivity() {

    companion object {

        fun createIntent(context: Context): Intent {
            return Intent(context, LoyaltyCardActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val name = LoyaltyCardFragment::class.java.name
        // Looks the fragment up by class name first, for example after recreation, so a new one is
        // created only when none is found.
        val fragment = findFragment(name) ?: LoyaltyCardFragment.newInstance(this)
        showFragment(fragment, false, name)
    }
}
