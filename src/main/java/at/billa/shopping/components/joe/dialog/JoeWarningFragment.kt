/*
 * Shows the loyalty-club warning screen and wires its button to the club login, which is started
 * by class name and then replaces the current activity.
 */
package at.billa.shopping.components.joe.dialog

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import at.billa.service.R
import at.billa.shopping.BaseFragment

/** The loyalty-club warning: the customer's club account is not linked; the button leads to the club login. */
class JoeWarningFragment : BaseFragment(R.layout.fragment_joe_warning, 0) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The activity is named by a string, so whether it exists is only known at run time; the
        // next lines hide the button when it does not resolve.
        val login = Intent().setClassName(view.context, "at.billa.shopping.components.joe.login.JoeLoginActivity")
        val button = view.findViewById<View>(R.id.joe_warning_button)
        button.visibility = if (view.context.packageManager.resolveActivity(login, PackageManager.MATCH_DEFAULT_ONLY) != null) View.VISIBLE else View.GONE
        button.setOnClickListener {
            startActivity(login)
            // Finishing the host means that going back from the login does not return to this
            // warning.
            requireActivity().finish()
        }
    }

    companion object {
        fun newInstance() = JoeWarningFragment()
    }
}
