/*
 * Fills the confirmation from the CheckoutSuccessData passed in through newInstance: the order
 * number goes into a formatted string, and the time slot and total appear only when they are
 * present. The continue button calls handleBackPress, which starts the shop tab of MainActivity
 * and finishes the hosting activity.
 */
package at.billa.shopping.components.checkoutsuccess

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import at.billa.service.R
import at.billa.shopping.BaseFragment
import at.billa.shopping.components.general.model.CheckoutSuccessData
import at.billa.shopping.components.main.MainActivity

/** The order success page: thanks, order number, time and total; "continue shopping" and back lead to the shop tab. */
class CheckoutSuccessFragment : BaseFragment(R.layout.fragment_checkout_success, 0) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The fragment must be created through newInstance; without this argument the !! throws.
        val data = requireArguments().getParcelable<CheckoutSuccessData>(ARG_DATA)!!
        view.findViewById<TextView>(R.id.checkout_success_order).text = getString(R.string.checkout_success_order, data.orderId)
        view.findViewById<TextView>(R.id.checkout_success_time).apply {
            text = data.timeSlot
            visibility = if (data.timeSlot.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        view.findViewById<TextView>(R.id.checkout_success_total).apply {
            text = data.totalPrice?.let { getString(R.string.checkout_success_total, it) }
            visibility = if (data.totalPrice.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        view.findViewById<View>(R.id.checkout_success_continue).setOnClickListener { handleBackPress() }
    }

    fun handleBackPress() {
        // CLEAR_TOP together with SINGLE_TOP brings a running MainActivity to the front and drops
        // the activities above it, instead of stacking a new instance. finish then closes this
        // screen.
        startActivity(MainActivity.createShopIntent(requireContext()).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP))
        requireActivity().finish()
    }

    companion object {
        private const val ARG_DATA = "ARG_DATA"

        fun newInstance(data: CheckoutSuccessData) = CheckoutSuccessFragment().apply {
            arguments = Bundle().apply { putParcelable(ARG_DATA, data) }
        }
    }
}
