/*
 * Loads the customer through LoadingFragment's loadInto and writes one status line. That line
 * shows the pass's end date in German day.month.year form when the end lies in the future, and the
 * "none" text otherwise.
 */
package at.billa.shopping.components.deliverypass

import android.content.Context
import android.widget.TextView
import at.billa.service.R
import at.billa.shopping.components.general.helper.LoadingFragment
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The customer's delivery pass: until when it is valid (an expired or missing one is told as none). */
class DeliveryPassFragment : LoadingFragment(R.layout.fragment_delivery_pass, R.string.delivery_pass_title) {

    override fun load() = loadInto(getComponent().customerApi().getCustomer()) { customer ->
        val end = customer.deliveryPass?.deliveryPassEndDate
        // A missing pass, a pass without an end date, or an end at or before the current instant
        // all count as none. For example, an end date of yesterday shows the none text.
        requireView().findViewById<TextView>(R.id.delivery_pass_state).text = if (end != null && end.after(Date())) {
            getString(R.string.delivery_pass_active_until, SimpleDateFormat("dd.MM.yyyy", Locale.GERMAN).format(end))
        } else {
            getString(R.string.delivery_pass_none)
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(context: Context) = DeliveryPassFragment()
    }
}
