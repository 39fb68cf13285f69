/*
 * Shows the loyalty overview fragment, optionally seeded with loyalty data passed in the intent.
 */
package at.billa.shopping.components.loyality

import android.content.Context
import android.content.Intent
import android.os.Bundle

import at.billa.shopping.BaseActivity2
import at.billa.shopping.BillaApplication
import at.billa.shopping.api.response.LoyaltyDataVO

class LoyaltyOverviewActivity : BaseActivity2() {

    companion object {
        @JvmStatic
        fun createIntent(context: Context, vo: LoyaltyDataVO? = null): Intent {
            return Intent(context, LoyaltyOverviewActivity::class.java).apply {
                // With the default null vo, getParcelableExtra in onCreate later returns null.
                putExtra("EXTRA_LOYALTY_DATA", vo)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (application as BillaApplication).appComponent.inject(this)

        val loyaltyDataVO = intent.getParcelableExtra<LoyaltyDataVO>("EXTRA_LOYALTY_DATA")
        val name = LoyaltyOverviewFragment::class.java.name
        // Reuses a fragment already found under the class name, for example after recreation,
        // instead of adding a second one.
        val fragment = findFragment2(name) ?: LoyaltyOverviewFragment.newInstance(this, loyaltyDataVO)
        showFragment(fragment, false, name)
    }
}
