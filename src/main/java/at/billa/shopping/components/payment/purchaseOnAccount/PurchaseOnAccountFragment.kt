/*
 * Prefills the form from earlier data, falling back to the customer's birthdate. On save it checks
 * the birthdate's format, builds a PurchaseOnAccountData, sets it as the activity's OK result
 * under EXTRA_PURCHASE_ON_ACCOUNT_DATA and finishes. Leaving without saving sets no result here,
 * which PaymentSelectionFragment treats as keeping its earlier data.
 */
package at.billa.shopping.components.payment.purchaseOnAccount

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import at.billa.service.R
import at.billa.shopping.BaseFragment
import at.billa.shopping.api.response.CustomerVO

/** The data for paying on account: birthdate (the customer's, if known; required, dd.MM.yyyy), company and UID. */
class PurchaseOnAccountFragment : BaseFragment(R.layout.fragment_purchase_on_account, R.string.payment_purchase_on_account) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val data = requireArguments().getParcelable<PurchaseOnAccountData>(ARG_DATA)
        val customer = requireArguments().getParcelable<CustomerVO>(ARG_CUSTOMER)
        val birthdate = view.findViewById<EditText>(R.id.poa_birthdate)
        val company = view.findViewById<EditText>(R.id.poa_company)
        val uid = view.findViewById<EditText>(R.id.poa_uid)
        // Earlier data wins over the customer's birthdate; if both are null, the field stays
        // empty.
        birthdate.setText(data?.birthdate ?: customer?.birthdate)
        company.setText(data?.companyName)
        uid.setText(data?.companyUID)
        view.findViewById<View>(R.id.poa_save).setOnClickListener {
            // Only the whole text's shape is checked. "31.12.1990" passes and "1.1.1990" fails,
            // while "99.99.9999" would also pass.
            if (!birthdate.text.matches(Regex("\\d{2}\\.\\d{2}\\.\\d{4}"))) {
                birthdate.error = getString(R.string.poa_birthdate_invalid)
                return@setOnClickListener
            }
            // A blank company or UID is stored as null, so input of only spaces counts as not
            // given.
            val result = PurchaseOnAccountData(birthdate.text.toString(), company.text.toString().ifBlank { null }, uid.text.toString().ifBlank { null })
            requireActivity().setResult(Activity.RESULT_OK, Intent().putExtra(EXTRA_PURCHASE_ON_ACCOUNT_DATA, result))
            requireActivity().finish()
        }
    }

    companion object {
        /**
         * The key under which PaymentSelectionFragment reads the result.
         */
        const val EXTRA_PURCHASE_ON_ACCOUNT_DATA = "EXTRA_PURCHASE_ON_ACCOUNT_DATA"
        private const val ARG_DATA = "ARG_DATA"
        private const val ARG_CUSTOMER = "ARG_CUSTOMER"

        fun newInstance(customer: CustomerVO?, purchaseOnAccountData: PurchaseOnAccountData?) = PurchaseOnAccountFragment().apply {
            arguments = Bundle().apply {
                putParcelable(ARG_CUSTOMER, customer)
                putParcelable(ARG_DATA, purchaseOnAccountData)
            }
        }
    }
}
