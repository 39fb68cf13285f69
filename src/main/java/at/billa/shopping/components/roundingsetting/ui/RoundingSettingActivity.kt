/*
 * Hosts the rounding setting screen as a single fragment and reuses the existing one after
 * recreation.
 */
package at.billa.shopping.components.roundingsetting.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import at.billa.shopping.BaseActivity2
import at.billa.shopping.BaseApplication

class RoundingSettingActivity : BaseActivity2() {

    companion object {

        fun createIntent(context: Context): Intent {
            return Intent(context, RoundingSettingActivity::class.java)
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        (application as BaseApplication).appComponent().inject(this)

        // Dependency injection runs after super.onCreate and before the fragment is looked up or
        // shown.
        val fragmentTag: String = RoundingSettingFragment::class.java.name

        val fragment = findFragment(fragmentTag) ?: RoundingSettingFragment.newInstance()

        showFragment(fragment, false, fragmentTag)
    }
}
