/*
 * Loads one order by the id in its arguments and, once it arrives, rebuilds a single vertical list
 * of rows: summary rows first, then a header and rows for each position section, then the
 * receipts. Loading and error handling come from LoadingFragment through loadInto; this class only
 * fills the rows in the callback. Each receipt row opens PdfViewActivity with the order id, the
 * receipt id and the receipt type.
 */
package at.billa.shopping.components.historicorders.detail

import android.widget.LinearLayout
import androidx.core.os.bundleOf
import at.billa.service.R
import at.billa.shopping.api.response.RECEIPT_TYPE_RETURN
import at.billa.shopping.components.general.helper.LoadingFragment
import at.billa.shopping.components.general.helper.addHeader
import at.billa.shopping.components.general.helper.addRow
import org.threeten.bp.format.DateTimeFormatter

/** One past order: number, day, delivery window, payment and total, its positions by section, and its receipts (a tap shows the PDF). */
class OrderDetailFragment : LoadingFragment(R.layout.fragment_shop_orders_list, R.string.historic_orders_detail_title) {

    /**
     * A missing order-id argument is sent as an empty id instead of failing on the argument
     * lookup.
     */
    override fun load() = loadInto(component().orderApi().getOrder(requireArguments().getString(ARG_ORDER_ID, ""))) { order ->
        val rows = requireView().findViewById<LinearLayout>(R.id.orders_rows)
        // Cleared first, so a repeated load replaces the rows instead of appending a second set.
        rows.removeAllViews()
        val day = DateTimeFormatter.ofPattern("dd.MM.yyyy")
        val time = DateTimeFormatter.ofPattern("HH:mm")
        // A null order date leaves only the separator, so the second line reads " · " followed by
        // the status.
        rows.addRow(getString(R.string.historic_orders_number, order.orderNumber), "${order.orderDate?.format(day).orEmpty()} · ${order.orderStatus}")
        val from = order.deliveryDateFrom
        val to = order.deliveryDateTo
        // The delivery row appears only when both ends of the window are known; its day comes from
        // the start, and both times use the HH:mm pattern.
        if (from != null && to != null) rows.addRow(getString(R.string.historic_orders_delivery, from.format(day), from.format(time), to.format(time)))
        rows.addRow(getString(R.string.historic_orders_total, order.priceString), order.paymentMethod)
        order.positionSections.forEach { section ->
            rows.addHeader(section.title)
            section.positions.forEach { rows.addRow(it.articleName, it.quantityString) }
        }
        // The receipts header is added only when there is at least one receipt to list under it.
        if (order.receipts.isNotEmpty()) rows.addHeader(getString(R.string.historic_orders_receipts))
        order.receipts.forEach { receipt ->
            val title = if (receipt.type == RECEIPT_TYPE_RETURN) "${getString(R.string.historic_orders_receipt_return)} ${receipt.returnNb}"
            else getString(R.string.historic_orders_receipt_bill)
            rows.addRow(title, receipt.receiptId) {
                startActivity(PdfViewActivity.createIntent(requireContext(), order.orderId, receipt.receiptId, receipt.type))
            }
        }
    }

    companion object {
        private const val ARG_ORDER_ID = "ARG_ORDER_ID"

        @JvmStatic
        fun newInstance(orderId: String) = OrderDetailFragment().apply { arguments = bundleOf(ARG_ORDER_ID to orderId) }
    }
}
