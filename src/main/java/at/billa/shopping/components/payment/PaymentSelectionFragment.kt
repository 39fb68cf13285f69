/*
 * Builds one radio button per method from the PaymentInfoVO in the arguments and keeps the picked
 * id and any on-account data in fields. The host reads them back through selectedPaymentMethod and
 * purchaseOnAccountResult. Picking the on-account method starts PurchaseOnAccountActivity with the
 * customer and any earlier data, and an OK result replaces the stored data. newInstance must have
 * set ARG_INFO, since it is read with !!.
 */
package at.billa.shopping.components.payment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import at.billa.service.R
import at.billa.shopping.BaseFragment
import at.billa.shopping.api.response.CustomerVO
import at.billa.shopping.api.response.PaymentInfoVO
import at.billa.shopping.api.response.PaymentMethodVO
import at.billa.shopping.components.checkout.ui.PaymentMethodLabels
import at.billa.shopping.components.payment.purchaseOnAccount.PurchaseOnAccountActivity
import at.billa.shopping.components.payment.purchaseOnAccount.PurchaseOnAccountData
import at.billa.shopping.components.payment.purchaseOnAccount.PurchaseOnAccountFragment

/**
 * The payment methods offered for the order (disabled ones show why), one to pick, and the delivery area's payment
 * note; paying on account asks for its data first. The screen returns the pick when it is left.
 */
class PaymentSelectionFragment : BaseFragment(R.layout.fragment_payment_selection, R.string.checkout_payment) {

    /**
     * Holds NONE_SELECTED_ID until the arguments are read. If no method carries the stored id, no
     * button is checked.
     */
    private var selectedId = PaymentMethodVO.NONE_SELECTED_ID
    private var purchaseOnAccount: PurchaseOnAccountData? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = requireArguments()
        val info = args.getParcelable<PaymentInfoVO>(ARG_INFO)!!
        // The initial pick and on-account data come from the arguments that newInstance wrote.
        selectedId = args.getInt(ARG_SELECTED)
        purchaseOnAccount = args.getParcelable(ARG_POA)
        val group = view.findViewById<RadioGroup>(R.id.payment_methods)
        for (method in info.paymentMethods) {
            group.addView(RadioButton(requireContext()).apply {
                // Each button gets a generated id, because RadioGroup tracks its checked child by
                // id.
                id = View.generateViewId()
                // A disabled method's reason, when present, goes on a second line, giving
                // "label\nreason".
                text = PaymentMethodLabels.label(context, method) + (method.disabledInfo?.let { "\n$it" } ?: "")
                isEnabled = !method.isDisabled
                isChecked = method.paymentId == selectedId
                // A click listener fires on every tap, including one on the already checked
                // button, so tapping the on-account method again reopens its form.
                setOnClickListener { select(method) }
            })
        }
        // The note is chosen by the stored distributor's distribution type, or "LIEFERUNG" when
        // none is stored. The title and description that are present are joined by a newline.
        // Without a matching note, the layout's text stays.
        info.paymentNotes?.paymentNoteOf(component.userSharedPreferences().distributor?.distributionType ?: "LIEFERUNG")?.let {
            view.findViewById<TextView>(R.id.payment_note).text = listOfNotNull(it.title, it.description).joinToString("\n")
        }
    }

    private fun select(method: PaymentMethodVO) {
        // The id is stored before the form starts. If the form is left without saving, the
        // on-account method stays picked with no data, and selectedPaymentMethod returns null.
        selectedId = method.paymentId
        // The form receives the customer and the earlier data so it can prefill its fields.
        if (method.isPurchaseOnAccount) {
            @Suppress("DEPRECATION")
            startActivityForResult(PurchaseOnAccountActivity.createIntent(requireArguments().getParcelable(ARG_CUSTOMER), purchaseOnAccount,
                requireContext()), REQUEST_PURCHASE_ON_ACCOUNT)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        @Suppress("DEPRECATION")
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result for this request replaces the data, so a cancel keeps the earlier
        // data. An OK result without the extra sets it to null.
        if (requestCode == REQUEST_PURCHASE_ON_ACCOUNT && resultCode == Activity.RESULT_OK) {
            purchaseOnAccount = data?.getParcelableExtra(PurchaseOnAccountFragment.EXTRA_PURCHASE_ON_ACCOUNT_DATA)
        }
    }

    /** The picked method; paying on account counts only once its data is given. */
    fun selectedPaymentMethod(): PaymentMethodVO? = requireArguments().getParcelable<PaymentInfoVO>(ARG_INFO)!!.paymentMethods
        .firstOrNull { it.paymentId == selectedId }?.takeIf { !it.isPurchaseOnAccount || purchaseOnAccount != null }

    /**
     * Null until the arguments carried data or the form returned some.
     */
    fun purchaseOnAccountResult(): PurchaseOnAccountData? = purchaseOnAccount

    companion object {
        /**
         * Request code that ties the form's result to onActivityResult.
         */
        private const val REQUEST_PURCHASE_ON_ACCOUNT = 300
        private const val ARG_INFO = "ARG_INFO"
        private const val ARG_SELECTED = "ARG_SELECTED"
        private const val ARG_POA = "ARG_POA"
        private const val ARG_CUSTOMER = "ARG_CUSTOMER"

        /**
         * customer is passed through to the on-account form. purchaseOnAccountData may be null.
         */
        fun newInstance(paymentInfo: PaymentInfoVO, selectedPaymentMethodId: Int, purchaseOnAccountData: PurchaseOnAccountData?,
                        customer: CustomerVO?) = PaymentSelectionFragment().apply {
            arguments = Bundle().apply {
                putParcelable(ARG_INFO, paymentInfo)
                putInt(ARG_SELECTED, selectedPaymentMethodId)
                putParcelable(ARG_POA, purchaseOnAccountData)
                putParcelable(ARG_CUSTOMER, customer)
            }
        }
    }
}
