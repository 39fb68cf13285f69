/*
 * Shows the service selection screen and decides where back leads. onCreate injects
 * userSharedPreferences, then reuses the fragment under the activity's class-name tag or creates
 * one with the showAll flag from the intent; onBackPressed reads the stored selection to choose
 * its route.
 */
package at.billa.shopping.components.serviceselection

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment

import at.billa.shopping.BaseActivity
import at.billa.shopping.BillaApplication
import at.billa.shopping.components.main.MainActivity
import at.billa.shopping.sharedprefs.UserSharedPreferences

class ServiceSelectionActivity : BaseActivity() {
    companion object {
        private const val INTENT_EXTRA_SHOW_ALL = "INTENT_EXTRA_SHOW_ALL"

        fun createIntent(context: Context, showAll: Boolean = false) =
                Intent(context, ServiceSelectionActivity::class.java).putExtra(INTENT_EXTRA_SHOW_ALL, showAll)
    }


    /**
     * Filled by the inject call in onCreate; reading it before that throws.
     */
    lateinit var userSharedPreferences: UserSharedPreferences

    override fun onBackPressed() {
        // without a selected service, back opens the main screen instead
        if (userSharedPreferences.getSelectedService() == null) {
            startActivity(Intent(this, MainActivity::class.java))
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        (application as BillaApplication).appComponent().inject(this)

        val tag = ServiceSelectionActivity::class.java.name
        val serviceSelectionFragment: Fragment = findFragment(tag) ?: run {
            // Read only for a new fragment; a restored fragment keeps the flag it was created
            // with.
            val showAll = intent.getBooleanExtra(INTENT_EXTRA_SHOW_ALL, false)
            ServiceSelectionFragment.newInstance(showAll)
        }
        showFragment(serviceSelectionFragment, false, tag)
    }
}
