/*
 * Shows settings and opens nested preference screens. onCreate places the root SettingsFragment;
 * when a preference screen is tapped, the library calls onPreferenceStartScreen, which swaps in a
 * new SettingsFragment rooted at that screen.
 */
package at.billa.shopping.components.settings

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceScreen

import at.billa.service.R
import at.billa.shopping.BaseActivity

class SettingsActivity : BaseActivity(), PreferenceFragmentCompat.OnPreferenceStartScreenCallback {

    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, SettingsActivity::class.java)
        }
    }

    override fun onPreferenceStartScreen(caller: PreferenceFragmentCompat, pref: PreferenceScreen): Boolean {
        val args = Bundle()
        args.putString(PreferenceFragmentCompat.ARG_PREFERENCE_ROOT, pref.key)
        val fragment = SettingsFragment().apply {
            this.arguments = args
        }
        supportFragmentManager.beginTransaction().apply {
            // The back stack entry lets back return to the parent screen, and the last two
            // animations play on that pop.
            addToBackStack(null)

            setCustomAnimations(
                    R.anim.slide_in_left,
                    R.anim.slide_out_left,
                    R.anim.slide_out_right,
                    R.anim.slide_in_right
            )

            this.replace(R.id.fragment_container, fragment, pref.key)

            commit()
        }
        // Returning true tells the library the screen change is handled here.
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val tag = SettingsFragment::class.java.name
        val settingsFragment: Fragment = findFragment(tag) ?: SettingsFragment()
        showFragment(settingsFragment, false, tag)
    }

}
