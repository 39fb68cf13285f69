/*
 * Hosts the password change screen: the activity shows one PasswordChangeFragment, and its
 * companion builds the intent that starts it.
 */
package at.billa.shopping.components.account

import android.content.Context
import android.content.Intent
import android.os.Bundle
import at.billa.shopping.BaseActivity

class ChangePasswordActivity: BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val tag = PasswordChangeFragment::class.java.name
        // The fragment is added only when none is found under this tag, so an existing copy is not
        // stacked twice.
        if (findFragment(tag) == null) {
            showFragment(PasswordChangeFragment.newInstance(), false, tag)
        }
    }

    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, ChangePasswordActivity::class.java)
        }
    }
}
