package at.billa.shopping.components.checkout.ui

import android.content.Context
import at.billa.service.R
import at.billa.shopping.api.response.PaymentMethodVO

/** A payment method's display text: a saved card by its number, the other kinds by name. */
object PaymentMethodLabels {

    fun label(context: Context, method: PaymentMethodVO): String = when {
        method.isPayAtDelivery -> context.getString(R.string.payment_pay_at_delivery)
        method.isPaypal -> context.getString(R.string.payment_paypal)
        method.isNewCreditCard -> context.getString(R.string.payment_new_credit_card)
        method.isPurchaseOnAccount -> context.getString(R.string.payment_purchase_on_account)
        else -> "${method.paymentType} ${method.identifier.orEmpty()}".trim()
    }
}
