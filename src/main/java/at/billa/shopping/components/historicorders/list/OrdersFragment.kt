/*
 * Loads the customer's order list and adds one tappable row for each order, titled with its date
 * and showing its id and the distributor's address. A tap opens that order's detail screen. The
 * request and its errors go through LoadingFragment.loadInto.
 */
package at.billa.shopping.components.historicorders.list

import android.widget.LinearLayout
import at.billa.service.R
import at.billa.shopping.components.general.helper.LoadingFragment
import at.billa.shopping.components.general.helper.addRow
import at.billa.shopping.components.historicorders.detail.HistoricOrderDetailActivity

/** The customer's past orders (as the server sends them, newest first); a tap opens the order. No orders: the "no historic orders" state. */
class OrdersFragment : LoadingFragment(R.layout.fragment_shop_orders_list, R.string.historic_orders_title) {

    override fun load() = loadInto(component().orderApi().getOrders()) { orders ->
        val rows = requireView().findViewById<LinearLayout>(R.id.orders_rows)
        // Cleared first, so a repeated load does not list the orders twice.
        rows.removeAllViews()
        if (orders.isEmpty()) viewState.showStatus(11, null)
        orders.forEach { order ->
            val d = order.distributor
            rows.addRow(getString(R.string.historic_orders_order_from, order.orderDate), "${order.orderId} · ${d.street}, ${d.zip} ${d.city}") {
                startActivity(HistoricOrderDetailActivity.createIntent(requireContext(), order.orderId))
            }
        }
    }

    companion object {
        @JvmStatic
        fun newInstance() = OrdersFragment()
    }
}
