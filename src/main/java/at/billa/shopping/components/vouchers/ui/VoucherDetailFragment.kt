package at.billa.shopping.components.vouchers.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.os.bundleOf
import at.billa.service.R
import at.billa.shopping.BaseFragment
import at.billa.shopping.components.general.helper.ViewStateHelper
import at.billa.shopping.components.general.helper.addRow
import at.billa.shopping.components.general.helper.loadInto
import at.billa.shopping.components.general.ui.BillaStatusView
import com.squareup.picasso.Picasso

/** One bon, found by its name among the customer's bons: its picture, text and validity. Gone: the "no bons" state. */
class VoucherDetailFragment : BaseFragment() {

    private lateinit var viewState: ViewStateHelper

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_shop_orders_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val statusView = view.findViewById<BillaStatusView>(R.id.statusView)
        viewState = ViewStateHelper(view.findViewById(R.id.main_container), view.findViewById(R.id.loadingView), statusView)
        statusView.setOnClickButtonListener { load() }
        load()
    }

    private fun load() = loadInto(viewState, component().voucherApi().getVouchers(false)) { vouchers ->
        val bon = vouchers.bonSections.flatMap { it.bons }.firstOrNull { it.name == requireArguments().getString(ARG_NAME) }
            ?: return@loadInto viewState.showStatus(7, null)
        requireActivity().title = bon.name
        val rows = requireView().findViewById<LinearLayout>(R.id.orders_rows)
        rows.removeAllViews()
        val image = ImageView(requireContext()).apply { adjustViewBounds = true }
        rows.addView(image)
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
