/*
 * Opens the voucher detail screen. newIntent stores a voucher name under an extra key, and
 * onCreate reads that string back and hands it to VoucherDetailFragment, reusing a fragment that
 * findFragment already returns under the fragment's class-name tag.
 */
package at.billa.shopping.components.vouchers.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import at.billa.shopping.BaseActivity
import at.billa.shopping.BaseApplication
import at.billa.shopping.modules.ActivityComponent

class VoucherDetailActivity : BaseActivity() {

    lateinit var moduleComponent: ActivityComponent

    companion object {
        fun newIntent(context: Context, name: String) =
            Intent(context, VoucherDetailActivity::class.java).apply {
                putExtra("EXTRA_VOUCHER_NAME", name)
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (application as BaseApplication).appComponent().inject(this)

        // The key must match the one newIntent writes; a missing extra or a null intent yields
        // null.
        val ean = intent?.getStringExtra("EXTRA_VOUCHER_NAME")
        val tag = VoucherDetailFragment::class.java.name
        val fragment = findFragment(tag) ?: VoucherDetailFragment.newInstance(ean)
        showDetail(fragment, false, tag)
    }
}
