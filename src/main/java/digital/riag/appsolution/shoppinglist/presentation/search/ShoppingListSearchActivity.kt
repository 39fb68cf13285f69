/*
 * Shopping list search screen. It hides the action bar, shows the SearchFragment found by tag or a
 * new one, and records a screen view on every creation.
 */
package digital.riag.appsolution.shoppinglist.presentation.search

import android.os.Bundle
import base.BaseActivity
import searchui.SearchFragment
import tracking.ScreenTracker

class ShoppingListSearchActivity : BaseActivity() {
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    supportActionBar?.hide()
    showFragment(
      fragment =
        supportFragmentManager.findFragmentByTag("SearchFragment")
          as SearchFragment? ?: SearchFragment(),
      tag = "SearchFragment",
    )
    ScreenTracker.trackScreen("shoppinglist:search", "shoppinglist")
  }
}
