/*
 * Loads the customer's bons and shows the one whose name equals the ARG_NAME argument as an image
 * plus two text rows. load hands the request to LoadingFragment.loadInto, whose callback fills the
 * rows container once the bons arrive.
 */
package at.billa.shopping.components.vouchers.ui

import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.os.bundleOf
import at.billa.service.R
import at.billa.shopping.components.general.helper.LoadingFragment
import at.billa.shopping.components.general.helper.addRow
import com.squareup.picasso.Picasso

/** One bon, found by its name among the customer's bons: its picture, text and validity. Gone: the "no bons" state. */
class VoucherDetailFragment : LoadingFragment(R.layout.fragment_shop_orders_list, 0) {

    override fun load() = loadInto(component().voucherApi().getVouchers(false)) { vouchers ->
        val bon = vouchers.bonSections.flatMap { it.bons }.firstOrNull { it.name == requireArguments().getString(ARG_NAME) }
            ?: return@loadInto viewState.showStatus(7, null)
        requireActivity().title = bon.name
        val rows = requireView().findViewById<LinearLayout>(R.id.orders_rows)
        // Cleared so a repeated load does not stack a second set of rows.
        rows.removeAllViews()
        val image = ImageView(requireContext()).apply { adjustViewBounds = true }
        rows.addView(image)
        // The placeholder shows until Picasso has loaded the title image.
        Picasso.get().load(bon.titleImageUrl).placeholder(R.drawable.ic_article_placeholder).into(image)
        rows.addRow(bon.name, bon.text)
        rows.addRow(getString(R.string.vouchers_valid_to, bon.validTo), getString(R.string.vouchers_remaining_days, bon.remainingValidityInDays))
    }

    companion object {
        private const val ARG_NAME = "ARG_NAME"

        @JvmStatic
        fun newInstance(name: String?) = VoucherDetailFragment().apply { arguments = bundleOf(ARG_NAME to name) }
    }
}
