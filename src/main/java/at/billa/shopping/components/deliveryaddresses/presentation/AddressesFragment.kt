/*
 * Loads the customer through the address use case on each resume, so edits made in
 * AddressInputActivity show when the user comes back. The delivery addresses appear as text rows,
 * with a check mark before the primary one. When the ARG_ONLY_DISTRIBUTOR_ZIP argument is true,
 * only addresses whose zip equals the stored distributor's zip are listed. Choosing an address
 * sends it as the primary address, stores the returned customer and finishes the activity. Errors
 * go to the ViewStateHelper, whose retry calls load.
 */
package at.billa.shopping.components.deliveryaddresses.presentation

import android.os.Bundle
import android.view.View
import at.billa.service.R
import at.billa.shopping.BaseFragment
import at.billa.shopping.api.request.PrimaryAddressVO
import at.billa.shopping.api.response.CustomerVO
import at.billa.shopping.components.addressinput.AddressInputActivity
import at.billa.shopping.components.general.helper.AddressHelper
import at.billa.shopping.components.general.helper.ViewStateHelper
import at.billa.shopping.components.general.helper.showTextRows
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The customer's delivery addresses (only those in the chosen delivery area's zip when asked): a tap makes one the
 * primary address, which the checkout delivers to, a long tap opens it to edit or erase; "add" opens the address input
 * for the area's zip.
 */
class AddressesFragment : BaseFragment(R.layout.fragment_addresses, R.string.navigation_delivery_addresses) {

    private lateinit var viewState: ViewStateHelper

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewState = ViewStateHelper(view, R.id.content_container, ::load)
        // The same zip flag goes to the input screen, both for a new address here and for an
        // edited one.
        view.findViewById<View>(R.id.addresses_add).setOnClickListener {
            startActivity(AddressInputActivity.createEditIntent(requireContext(), null, requireArguments().getBoolean(ARG_ONLY_DISTRIBUTOR_ZIP)))
        }
    }

    override fun onResume() {
        super.onResume()
        load()
    }

    override fun trackScreenView() = tracker.trackScreen("Lieferadressen")

    private fun load() {
        viewState.showLoading()
        disposables.add(component.addressUseCase().getAddresses(true).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(::show) { viewState.showError(it) })
    }

    private fun show(customer: CustomerVO) {
        // This is null when no distributor is stored; with the flag set, an address then passes
        // only if its zip is null too.
        val zip = component.userSharedPreferences().distributor?.zip
        showTextRows(viewState, customer.deliveryAddresses.orEmpty().filter { !requireArguments().getBoolean(ARG_ONLY_DISTRIBUTOR_ZIP) || it.zip == zip }) { address ->
            text = (if (address.primary) "✓ " else "") + AddressHelper.formatAddress(address, true)
            setOnClickListener { choose(address.addressId) }
            // Returning true consumes the long press, so the short-tap listener does not also run.
            setOnLongClickListener {
                startActivity(AddressInputActivity.createEditIntent(requireContext(), address, requireArguments().getBoolean(ARG_ONLY_DISTRIBUTOR_ZIP)))
                true
            }
        }
    }

    private fun choose(addressId: Int) {
        viewState.showLoading()
        disposables.add(component.addressApi().setPrimaryAddress(PrimaryAddressVO(addressId)).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ customer ->
                component.customerRepository().saveCustomer(customer)
                // The customer is saved before finishing, so the stored customer already holds the
                // new primary address when this screen closes.
                requireActivity().finish()
            }) { viewState.showError(it) })
    }

    companion object {
        private const val ARG_ONLY_DISTRIBUTOR_ZIP = "ARG_ONLY_DISTRIBUTOR_ZIP"

        fun newInstance(onlyShowAddressesWithDistributorZip: Boolean) = AddressesFragment().apply {
            arguments = Bundle().apply { putBoolean(ARG_ONLY_DISTRIBUTOR_ZIP, onlyShowAddressesWithDistributorZip) }
        }
    }
}
