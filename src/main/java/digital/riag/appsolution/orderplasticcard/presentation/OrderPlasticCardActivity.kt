/*
 * Opens the plastic card order screen: it sets the title, shows an OrderPlasticCardFragment and
 * reports the screen to ScreenTracker.
 */
package digital.riag.appsolution.orderplasticcard.presentation

import android.os.Bundle
import at.billa.service.R
import plasticcard.OrderPlasticCardFragment
import tracking.ScreenTracker
import base.BaseActivity

class OrderPlasticCardActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        title = getString(R.string.PlasticCardOrder_ScreenTitle)

        val fragmentTag = "OrderPlasticCardFragment"

        // Looks up the fragment by tag first, so after recreation the restored instance is shown
        // again instead of a new one.
        var fragment = supportFragmentManager.findFragmentByTag(fragmentTag) as OrderPlasticCardFragment?
        if (fragment == null) {
            fragment = OrderPlasticCardFragment.newInstance()
        }

        showFragment(fragment, fragmentTag)

        ScreenTracker.trackScreen(tag = "orderplasticcard", screenName = "orderplasticcard")
    }
}
