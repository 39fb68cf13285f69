/*
 * Hosts a PaymentMethodsFragment as the only content of the screen; createIntent adds no extras.
 */
package at.billa.shopping.components.paymentmethods

import android.content.Context
import android.content.Intent
import android.os.Bundle
import at.billa.shopping.BaseActivity

class PaymentMethodsActivity : BaseActivity() {

    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, PaymentMethodsActivity::class.java)
        }
    }

    private val fragmentTag = PaymentMethodsFragment::class.java.name

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Reuses a fragment restored under the tag after recreation instead of adding a second
        // one.
        val fragment = findFragment(fragmentTag) as PaymentMethodsFragment? ?: PaymentMethodsFragment.newInstance()
        showFragment(fragment, false, fragmentTag)
    }
}
