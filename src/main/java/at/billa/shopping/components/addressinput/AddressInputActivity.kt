/*
 * Opens an address form and shows one AddressInputFragment filled from one of two sources. A
 * view-type extra, set by the two factory methods, picks the source: the intent plus the stored
 * distributor, or the customer's first billing address loaded off the main thread. A coroutine
 * gathers the values, then reuses or builds the tagged fragment and shows it.
 */
package at.billa.shopping.components.addressinput

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import at.billa.service.R
import at.billa.shopping.BaseActivity
import at.billa.shopping.BaseApplication
import at.billa.shopping.api.response.AddressVO
import at.billa.shopping.datastores.ApiResult
import at.billa.shopping.domain.usecases.AddressUseCase
import at.billa.shopping.sharedprefs.UserSharedPreferences
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AddressInputActivity : BaseActivity() {

    @Inject
    lateinit var userSharedPreferences: UserSharedPreferences
    @Inject
    lateinit var getCustomerUseCase: AddressUseCase

    /**
     * super runs first; the billing flag is reset only if an AddressInputFragment is still among
     * the fragments.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        val fragment = supportFragmentManager.fragments.firstOrNull { it is AddressInputFragment }
        if (fragment != null) {
            (fragment as AddressInputFragment).resetBillingFlag()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        (application as BaseApplication).getComponent().inject(this)

        // Missing extras give -1, which matches neither branch and leaves fixedCity null for the
        // !! below, so callers must use createIntent or createEditIntent.
        val addressViewType = intent.getIntExtra(EXTRA_ADDRESS_VIEW_TYPE, -1)

        var address: AddressVO? = null
        var fixedCity: Boolean? = null
        var zipCode: String? = null
        var city: String? = null

        // The address is only loaded in the coroutine below, so the tag is built before it is known
        val addressId = address?.addressId
        // address is still null here, so the tag is always the class name followed by "new".
        val tag = AddressInputFragment::class.java.name + (addressId ?: "new")

        // Runs in lifecycleScope, so the work stops if the activity is destroyed, and the fragment
        // appears only after the chosen branch finishes.
        lifecycleScope.launch {
            var title = ""

            when (addressViewType) {
                ADDRESS_VIEW_TYPE_BILLING -> {
                    // This is null when createEditIntent was given no address, and the form then
                    // opens empty.
                    address = intent.getParcelableExtra(EXTRA_ADDRESS)
                    zipCode = userSharedPreferences.distributor?.zip
                    city = userSharedPreferences.distributor?.city
                    // Both branches assign fixedCity, which keeps the !! below from throwing for
                    // the two known view types.
                    fixedCity = intent.getBooleanExtra(EXTRA_FIX_CITY, false)
                    title = getString(R.string.navigation_delivery_addresses)
                }

                ADDRESS_VIEW_TYPE_DEFAULT -> {
                    // On any non-Success result, or a null or empty address list, address stays
                    // null and zipCode and city are never set.
                    withContext(Dispatchers.IO) {
                        val result = getCustomerUseCase.getCustomer(false)
                        if (result is ApiResult.Success) {
                            address = result.data.billingAddresses?.firstOrNull()
                        }
                    }
                    fixedCity = false
                    title = getString(R.string.navigation_billing_addresses)
                }
            }

            // A fragment found under the tag is shown again as it is, and the values gathered
            // above are not applied to it.
            var fragment: Fragment? = findFragment(tag)
            if (fragment == null) {

                fragment = AddressInputFragment.newInstance(
                    title,
                    addressViewType,
                    address,
                    zipCode,
                    city,
                    fixedCity!!)
            }

            showFragment(fragment, false, tag)
        }
    }

    companion object {

        private const val EXTRA_ADDRESS_VIEW_TYPE = "EXTRA_ADDRESS_VIEW_TYPE"
        private const val EXTRA_ADDRESS = "EXTRA_ADDRESS"
        private const val EXTRA_FIX_CITY = "EXTRA_FIX_CITY"
        private const val ADDRESS_VIEW_TYPE_BILLING = 0
        private const val ADDRESS_VIEW_TYPE_DEFAULT = 1

        fun createIntent(context: Context): Intent {
            val intent = Intent(context, AddressInputActivity::class.java)
            intent.putExtra(EXTRA_ADDRESS_VIEW_TYPE, ADDRESS_VIEW_TYPE_DEFAULT)
            return intent
        }

        /**
         * The address extra is left out when addressVO is null, so onCreate reads back null.
         */
        fun createEditIntent(context: Context, addressVO: AddressVO?, fixCity: Boolean): Intent {
            val intent = Intent(context, AddressInputActivity::class.java)
            intent.putExtra(EXTRA_ADDRESS_VIEW_TYPE, ADDRESS_VIEW_TYPE_BILLING)
            if (addressVO != null)
                intent.putExtra(EXTRA_ADDRESS, addressVO)
            intent.putExtra(EXTRA_FIX_CITY, fixCity)
            return intent
        }
    }
}
