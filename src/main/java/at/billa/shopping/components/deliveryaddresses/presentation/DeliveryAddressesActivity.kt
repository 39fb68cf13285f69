/*
 * Hosts the addresses fragment and passes on a flag from the intent that limits the list to
 * addresses with a distributor zip.
 */
package at.billa.shopping.components.deliveryaddresses.presentation

import android.content.Context
import android.content.Intent
import android.os.Bundle
import at.billa.shopping.BaseActivity

class DeliveryAddressesActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val tag = AddressesFragment::class.java.name

        // A fragment already attached under this tag is reused; otherwise a new one is built, and
        // the flag defaults to false when the extra is absent.
        showFragment(findFragment(tag) ?: AddressesFragment.newInstance(intent.getBooleanExtra("EXTRA_ONLY_SHOW_ADDRESSES_WITH_DISTRIBUTOR_ZIP", false)), false, tag)
    }

    companion object {

        @JvmStatic
        fun createIntent(context: Context, onlyShowAddressesWithDistributorZip: Boolean) = Intent(context, DeliveryAddressesActivity::class.java).apply {
            putExtra("EXTRA_ONLY_SHOW_ADDRESSES_WITH_DISTRIBUTOR_ZIP", onlyShowAddressesWithDistributorZip)
        }
    }
}
