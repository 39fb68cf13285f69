/*
 * Store finder screen. It sets the action bar title from a string resource and shows the
 * StoreFinderFragment found by tag or a new one, then records a screen view.
 */
package digital.riag.appsolution.storefinder.ui

import android.os.Bundle
import at.billa.service.R
import base.BaseActivity
import storefinderui.StoreFinderFragment
import tracking.ScreenTracker

class StoreFinderActivity : BaseActivity() {

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    val title = getString(R.string.map_title)
    supportActionBar?.title = title
    // The class name is the tag, so the lookup finds a restored fragment after recreation and no
    // duplicate is added.
    val fragmentTag = StoreFinderFragment::class.java.name
    showFragment(
      fragment =
        supportFragmentManager.findFragmentByTag(fragmentTag)
          ?: StoreFinderFragment(),
      tag = fragmentTag,
    )
    ScreenTracker.trackScreen("storefinder", "storefinder")
  }
}
