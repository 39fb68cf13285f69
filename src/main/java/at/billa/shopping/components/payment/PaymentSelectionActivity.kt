/*
 * Lets the user pick a payment method. createIntent packs the payment info, the current method id,
 * the purchase-on-account data and the customer into extras. onCreate unpacks them into a
 * PaymentSelectionFragment, and onBackPressed reads the fragment's choice back into the activity
 * result. The fragment is kept in a field so that the back handler can query it.
 */
package at.billa.shopping.components.payment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import at.billa.shopping.BaseActivity
import at.billa.shopping.api.response.CustomerVO
import at.billa.shopping.api.response.PaymentInfoVO
import at.billa.shopping.components.payment.purchaseOnAccount.PurchaseOnAccountData
import at.billa.shopping.components.paymentmethods.PaymentMethodsFragment

class PaymentSelectionActivity : BaseActivity() {

    private var paymentSelectionFragment: PaymentSelectionFragment? = null
    private val fragmentTag = PaymentMethodsFragment::class.java.name

    companion object {

        fun createIntent(
            paymentInfo: PaymentInfoVO,
            selectedPaymentMethodId: Int,
            purchaseOnAccountData: PurchaseOnAccountData?,
            customer: CustomerVO?,
            context: Context
        ): Intent {
            return Intent(context, PaymentSelectionActivity::class.java).apply {
                putExtra("EXTRA_PAYMENT_INFO", paymentInfo)
                putExtra("EXTRA_SELECTED_PAYMENT_METHOD_ID", selectedPaymentMethodId)
                putExtra("EXTRA_PURCHASE_ON_ACCOUNT_DATA", purchaseOnAccountData)
                putExtra("EXTRA_CUSTOMER", customer)
            }
        }
    }

    /**
     * Pressing back is how the choice gets returned; if no method is selected, no result is set,
     * so the caller sees the default cancelled result.
     */
    override fun onBackPressed() {
        val paymentMethodResult = paymentSelectionFragment?.selectedPaymentMethod()
        if (paymentMethodResult != null) {
            val intent = Intent()
            intent.putExtra("EXTRA_PAYMENT_METHOD_RESULT", paymentMethodResult)
            intent.putExtra("EXTRA_PURCHASE_ON_ACCOUNT_RESULT", paymentSelectionFragment?.purchaseOnAccountResult())
            setResult(Activity.RESULT_OK, intent)
        }
        // The result has to be set before the base back handling finishes the activity.
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The payment info extra is required; if it is missing, the !! throws and the screen
        // cannot open.
        val paymentInfo = intent.extras?.getParcelable<PaymentInfoVO>("EXTRA_PAYMENT_INFO")!!
        // The -1 fallback applies only when there are no extras at all; a bundle that lacks just
        // this key makes getInt return 0.
        val selectedPaymentMethodId = intent.extras?.getInt("EXTRA_SELECTED_PAYMENT_METHOD_ID") ?: -1
        val purchaseOnAccountData =
            intent.extras?.getParcelable<PurchaseOnAccountData>("EXTRA_PURCHASE_ON_ACCOUNT_DATA")
        val customer = intent.extras?.getParcelable<CustomerVO>("EXTRA_CUSTOMER")

        paymentSelectionFragment = findFragment(fragmentTag) as PaymentSelectionFragment?
            ?: PaymentSelectionFragment.newInstance(paymentInfo, selectedPaymentMethodId, purchaseOnAccountData, customer)

        showFragment(paymentSelectionFragment!!, false, fragmentTag)
    }
}
