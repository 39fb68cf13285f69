/*
 * Hosts TimeslotsFragment and passes it a NavKey whose action is a TimeslotsSaveAction bound to
 * this activity.
 */
package digital.riag.appsolution.timeslots.presentation

import android.os.Bundle
import androidx.fragment.app.Fragment
import am.NavKey
import tq.TimeslotsSaveAction
import yk.BaseActivity

class TimeslotsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val navKey = NavKey(
            action = TimeslotsSaveAction(this)
        )

        val fragmentTag = TimeslotsFragment::class.java.name
        // A fragment already found under the class-name tag is reused; otherwise a new one is
        // created with the key.
        val fragment: Fragment = findFragmentByName(fragmentTag) ?: run {
            TimeslotsFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(TimeslotsFragment.NAV_KEY, navKey)
                }
            }
        }
        replaceFragment(fragment, fragmentTag)
    }
}
