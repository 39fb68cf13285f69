/*
 * Shows the shopping cart: it sets the action bar title and opens ShoppingCartFragment under its
 * class name as tag. If a fragment with that tag already exists, that instance is reused. Errors
 * passed to onErrorReceived are deliberately ignored.
 */
package digital.riag.appsolution.shoppingcart.ui

import android.os.Bundle
import at.billa.service.R
import cart.ShoppingCartFragment
import digital.riag.appsolution.models.ecom.error.ErrorDTO
import errorhandling.GlobalEcomErrorHandlerActivity

class ShoppingCartActivity : GlobalEcomErrorHandlerActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val title = getString(R.string.CartOverview_Title)
        supportActionBar?.title = title

        val fragmentTag = ShoppingCartFragment::class.java.name
        // Looking up by tag lets a fragment restored after recreation be reused instead of adding
        // a second one.
        val existingFragment = supportFragmentManager.findFragmentByTag(fragmentTag)
        val fragment = existingFragment ?: ShoppingCartFragment()

        openFragment(fragment, fragmentTag)
    }

    override fun onErrorReceived(error: ErrorDTO) {
        // do nothing
    }
}
