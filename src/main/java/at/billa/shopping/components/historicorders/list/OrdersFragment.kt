package at.billa.shopping.components.historicorders.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import at.billa.service.R
import at.billa.shopping.BaseFragment
import at.billa.shopping.components.general.helper.ViewStateHelper
import at.billa.shopping.components.general.helper.addRow
import at.billa.shopping.components.general.helper.loadInto
import at.billa.shopping.components.general.ui.BillaStatusView
import at.billa.shopping.components.historicorders.detail.HistoricOrderDetailActivity

/** The customer's past orders (as the server sends them, newest first); a tap opens the order. No orders: the "no historic orders" state. */
class OrdersFragment : BaseFragment() {

    private lateinit var viewState: ViewStateHelper

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_shop_orders_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setScreenTitle(R.string.historic_orders_title)
        val statusView = view.findViewById<BillaStatusView>(R.id.statusView)
        viewState = ViewStateHelper(view.findViewById(R.id.main_container), view.findViewById(R.id.loadingView), statusView)
        statusView.setOnClickButtonListener { load() }
        load()
    }

    private fun load() = loadInto(viewState, component().orderApi().getOrders()) { orders ->
        val rows = requireView().findViewById<LinearLayout>(R.id.orders_rows)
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
