/*
 * Hosts the voucher list. newIntent stores an online-only flag in the intent, and onCreate passes
 * that flag to a new VouchersFragment unless findFragment already returns one under the class-name
 * tag.
 */
package at.billa.shopping.components.vouchers.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import at.billa.shopping.BaseActivity2
import at.billa.shopping.BaseApplication

class VouchersActivity : BaseActivity2() {

    companion object {
        fun newIntent(context: Context, onlineVouchersOnly: Boolean = false) =
                Intent(context, VouchersActivity::class.java).apply {
                    putExtra("online_vouchers_only", onlineVouchersOnly)
                }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (application as BaseApplication).appComponent().inject(this)
        val tag = VouchersFragment::class.java.name
        // A missing extra reads as false, the same default that newIntent uses.
        val fragment = findFragment(tag) ?: VouchersFragment.newInstance(intent.getBooleanExtra("online_vouchers_only", false))
        showDetail(fragment, false, tag)
    }

}
