/*
 * Shows one receipt of an order as a PDF. createIntent packs the order ID, receipt ID and receipt
 * type into extras. onCreate reads them back, titles the action bar from the type and hands all
 * three values to PdfViewFragment, reusing a fragment already attached under the tag.
 */
package at.billa.shopping.components.historicorders.detail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import at.billa.service.R
import at.billa.shopping.BaseActivity

class PdfViewActivity: BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Each missing extra becomes an empty string, so the fragment always receives three
        // non-null values.
        val orderId = intent.getStringExtra(Launcher.EXTRA_ORDER_ID).orEmpty()
        val receiptId = intent.getStringExtra(Launcher.EXTRA_RECEIPT_ID).orEmpty()
        val receiptType = intent.getStringExtra(Launcher.EXTRA_RECEIPT_TYPE).orEmpty()

        // Shows the raw receipt type unless it is one of the known types
        setActionBarTitle(receiptType)

        // Matching is exact and case-sensitive. "Return" or "Bill" replace the raw title with a
        // localized string, while a value such as "bill" keeps the raw text set above.
        when (receiptType) {
            "Return" -> setActionBarTitle(getString(R.string.historic_orders_receipt_return))
            "Bill" -> setActionBarTitle(getString(R.string.historic_orders_receipt_bill))
        }

        val fragmentTag = this::class.java.name
        val fragment = findFragment(fragmentTag) ?: PdfViewFragment.newInstance(
            orderId,
            receiptId,
            receiptType
        )
        showFragment(fragment, false, fragmentTag)
    }

    companion object Launcher {
        private const val EXTRA_ORDER_ID = "EXTRA_ORDER_ID"
        private const val EXTRA_RECEIPT_ID = "EXTRA_RECEIPT_ID"
        private const val EXTRA_RECEIPT_TYPE = "EXTRA_RECEIPT_TYPE"

        /**
         * The extra keys are private, so this is the only way to build an Intent whose extras
         * onCreate will find.
         */
        fun createIntent(context: Context, orderId: String, receiptId: String, receiptType: String) =
            Intent(context, PdfViewActivity::class.java).apply {
                putExtra(EXTRA_ORDER_ID, orderId)
                putExtra(EXTRA_RECEIPT_ID, receiptId)
                putExtra(EXTRA_RECEIPT_TYPE, receiptType)
            }
    }
}
