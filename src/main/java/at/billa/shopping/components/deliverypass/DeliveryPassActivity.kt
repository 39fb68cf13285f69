/*
 * Hosts the delivery pass fragment after injecting this activity's dependencies through the
 * application component.
 */
package at.billa.shopping.components.deliverypass

import android.content.Context
import android.content.Intent
import android.os.Bundle
import at.billa.shopping.BaseActivity2
import at.billa.shopping.BaseApplication

class DeliveryPassActivity : BaseActivity2() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        (application as BaseApplication).component().injectDeliveryPass(this)

        // Reuses and shows a fragment found under the class-name tag; when findFragment returns
        // null, a new one is created from this activity.
        findFragment(DeliveryPassFragment::class.java.name)?.let {
            showFragment(it, false, DeliveryPassFragment::class.java.name)
        }
                ?: run {
                    showFragment(DeliveryPassFragment.newInstance(this), false, DeliveryPassFragment::class.java.name)
                }
    }

    companion object {

        fun createIntent(context: Context) = Intent(context, DeliveryPassActivity::class.java)
    }
}
