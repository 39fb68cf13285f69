package at.billa.shopping.components.vouchers.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.os.bundleOf
import at.billa.service.R
import at.billa.shopping.BaseFragment
import at.billa.shopping.components.general.helper.ViewStateHelper
import at.billa.shopping.components.general.helper.addHeader
import at.billa.shopping.components.general.helper.addRow
import at.billa.shopping.components.general.helper.loadInto
import at.billa.shopping.components.general.ui.BillaStatusView

/** The customer's loyalty-club bons by section (only those redeemable online, if asked); a tap opens the bon. None: the "no bons" state. */
class VouchersFragment : BaseFragment() {

    private lateinit var viewState: ViewStateHelper

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_shop_orders_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setScreenTitle(R.string.vouchers_title)
        val statusView = view.findViewById<BillaStatusView>(R.id.statusView)
        viewState = ViewStateHelper(view.findViewById(R.id.main_container), view.findViewById(R.id.loadingView), statusView)
        statusView.setOnClickButtonListener { load() }
        load()
    }

    private fun load() = loadInto(viewState, component().voucherApi().getVouchers(requireArguments().getBoolean(ARG_ONLINE_ONLY))) { vouchers ->
        val rows = requireView().findViewById<LinearLayout>(R.id.orders_rows)
        rows.removeAllViews()
        if (vouchers.bonSections.all { it.bons.isEmpty() }) viewState.showStatus(7, null)
        vouchers.bonSections.forEach { section ->
            rows.addHeader(section.sectionTitle)
            section.bons.forEach { bon ->
                rows.addRow(bon.name, getString(R.string.vouchers_valid_to, bon.validTo)) {
                    startActivity(VoucherDetailActivity.newIntent(requireContext(), bon.name))
                }
            }
        }
    }

    companion object {
        private const val ARG_ONLINE_ONLY = "ARG_ONLINE_ONLY"

        @JvmStatic
        fun newInstance(onlineVouchersOnly: Boolean) = VouchersFragment().apply { arguments = bundleOf(ARG_ONLINE_ONLY to onlineVouchersOnly) }
    }
}
