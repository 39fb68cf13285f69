/*
 * Reuses the addresses layout, hiding its add button and setting its empty text, and lists the
 * saved methods with showTextRows. Loading, making a method primary and removing one all go
 * through run. run shows loading and renders the list its call returns, so every action replaces
 * the list with the server's answer. The view state's retry action reloads the list and does not
 * repeat a failed action.
 */
package at.billa.shopping.components.paymentmethods

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import at.billa.service.R
import at.billa.shopping.BaseFragment
import at.billa.shopping.api.request.PaymentMethodIdVO
import at.billa.shopping.api.response.PaymentMethodVO
import at.billa.shopping.components.checkout.ui.PaymentMethodLabels
import at.billa.shopping.components.general.helper.ViewStateHelper
import at.billa.shopping.components.general.helper.showTextRows
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/** The customer's saved payment methods: a tap makes one the primary method or removes it (after asking). */
class PaymentMethodsFragment : BaseFragment(R.layout.fragment_addresses, R.string.payment_methods_title) {

    private lateinit var viewState: ViewStateHelper

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.addresses_add).visibility = View.GONE
        view.findViewById<TextView>(R.id.addresses_empty).setText(R.string.payment_no_methods_title)
        // The retry action passed to ViewStateHelper fetches the methods again.
        viewState = ViewStateHelper(view, R.id.content_container) { run(component.checkoutApi().getPaymentMethods()) }
        run(component.checkoutApi().getPaymentMethods())
    }

    /**
     * Screen name sent to the tracker.
     */
    override fun trackScreenView() = tracker.trackScreen("Zahlungsmittel")

    /**
     * Each call's subscription is held in disposables. A success renders the returned list, and a
     * failure goes to showError.
     */
    private fun run(call: Single<List<PaymentMethodVO>>) {
        viewState.showLoading()
        disposables.add(call.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(::show) { viewState.showError(it) })
    }

    private fun show(methods: List<PaymentMethodVO>) = showTextRows(viewState, methods) { method ->
        text = (if (method.isPrimary) "✓ " else "") + PaymentMethodLabels.label(context, method)
        setOnClickListener {
            // The dialog's title is the row's text, prefix included. The positive button makes the
            // method primary and the negative one removes it, with no further confirmation.
            AlertDialog.Builder(context).setTitle(text)
                .setPositiveButton(R.string.payment_method_primary) { _, _ -> run(component.checkoutApi().setPrimaryPaymentMethod(PaymentMethodIdVO(method.paymentId))) }
                .setNegativeButton(R.string.remove) { _, _ -> run(component.checkoutApi().deletePaymentMethod(method.paymentId)) }
                .show()
        }
    }

    companion object {
        fun newInstance() = PaymentMethodsFragment()
    }
}
