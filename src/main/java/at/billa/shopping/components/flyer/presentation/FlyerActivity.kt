/*
 * Shows a FlyerFragment. onCreate reuses a fragment that findFragment returns for the class-name
 * tag and creates a new one only when none is returned.
 */
package at.billa.shopping.components.flyer.presentation

import android.content.Context
import android.content.Intent
import android.os.Bundle
import at.billa.shopping.BaseActivity

class FlyerActivity : BaseActivity() {

    companion object {
        fun createIntent(context: Context): Intent = Intent(context, FlyerActivity::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val tag = FlyerActivity::class.java.name
        val fragment = findFragment(tag) ?: FlyerFragment.newInstance()
        showFragment(fragment, false, tag)
    }
}
