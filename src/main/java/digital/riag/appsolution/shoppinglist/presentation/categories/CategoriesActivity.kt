/*
 * Categories screen. It hides the action bar and shows a CategoriesFragment through
 * BaseActivity.showFragment, reusing the fragment found by tag after recreation. Each creation
 * logs a screen view.
 */
package digital.riag.appsolution.shoppinglist.presentation.categories

import android.os.Bundle
import base.BaseActivity
import categoriesui.CategoriesFragment
import tracking.ScreenTracker

class CategoriesActivity : BaseActivity() {

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    supportActionBar?.hide()
    showFragment(
      fragment =
        supportFragmentManager.findFragmentByTag("CategoriesFragment")
          as CategoriesFragment?
          ?: CategoriesFragment(),
      tag = "CategoriesFragment",
    )
    ScreenTracker.trackScreen("shoppinglist:categories", "shoppinglist")
  }

  companion object {
    const val INITIAL_VALUE = 0
  }
}
