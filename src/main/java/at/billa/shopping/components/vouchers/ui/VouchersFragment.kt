/*
 * Loads the bons, optionally only those redeemable online, and lists them under their section
 * headers. A tap on a row opens VoucherDetailActivity with only the bon's name, which the detail
 * screen uses to find it again.
 */
package at.billa.shopping.components.vouchers.ui

import android.widget.LinearLayout
import androidx.core.os.bundleOf
import at.billa.service.R
import at.billa.shopping.components.general.helper.LoadingFragment
import at.billa.shopping.components.general.helper.addHeader
import at.billa.shopping.components.general.helper.addRow

/** The customer's loyalty-club bons by section (only those redeemable online, if asked); a tap opens the bon. None: the "no bons" state. */
class VouchersFragment : LoadingFragment(R.layout.fragment_shop_orders_list, R.string.vouchers_title) {

    override fun load() = loadInto(component().voucherApi().getVouchers(requireArguments().getBoolean(ARG_ONLINE_ONLY))) { vouchers ->
        val rows = requireView().findViewById<LinearLayout>(R.id.orders_rows)
        rows.removeAllViews()
        // With no sections, or only empty ones, status 7 is shown; the loop below still adds a
        // header for each section.
        if (vouchers.bonSections.all { it.bons.isEmpty() }) viewState.showStatus(7, null)
        vouchers.bonSections.forEach { section ->
            rows.addHeader(section.sectionTitle)
            section.bons.forEach { bon ->
                rows.addRow(bon.name, getString(R.string.vouchers_valid_to, bon.validTo)) {
                    // Only the name is passed, so the detail screen reloads the bons and picks the
                    // first with that name.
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
