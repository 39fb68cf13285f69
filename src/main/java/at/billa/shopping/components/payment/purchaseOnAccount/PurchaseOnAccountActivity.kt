/*
 * Opens the purchase-on-account screen as a single fragment and passes it the customer and any
 * earlier purchase-on-account data from the intent extras; both may be null.
 */
package at.billa.shopping.components.payment.purchaseOnAccount

import android.content.Context
import android.content.Intent
import android.os.Bundle
import at.billa.service.R
import at.billa.shopping.BaseActivity
import at.billa.shopping.api.response.CustomerVO

class PurchaseOnAccountActivity : BaseActivity() {

    companion object {

        fun createIntent(customer: CustomerVO?, purchaseOnAccountData: PurchaseOnAccountData?, context: Context): Intent {
            return Intent(context, PurchaseOnAccountActivity::class.java).apply {
                putExtra("EXTRA_CUSTOMER", customer)
                putExtra("EXTRA_PURCHASE_ON_ACCOUNT_DATA", purchaseOnAccountData)
            }
        }
    }

    private val fragmentTag = PurchaseOnAccountFragment::class.java.name

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_close)

        val customer = intent.extras?.getParcelable<CustomerVO>("EXTRA_CUSTOMER")
        val purchaseOnAccountData =
            intent.extras?.getParcelable<PurchaseOnAccountData>("EXTRA_PURCHASE_ON_ACCOUNT_DATA")

        // A fragment restored under the tag is reused as it is, so after recreation the extras are
        // still read but are not passed to it again; only a newly created fragment receives them.
        val fragment = findFragment(fragmentTag) ?: PurchaseOnAccountFragment.newInstance(customer, purchaseOnAccountData)
        showFragment(fragment, false, fragmentTag)
    }
}
