/*
 * Shows the details of a Voucher passed as the "VOUCHER" intent extra. onCreate first copies
 * repositories from the voucher component and builds the badge provider. It then reads the voucher
 * and closes the activity when none can be read. Otherwise it reuses or creates
 * VoucherDetailFragment, hands it the voucher as "ARG_VOUCHER" and attaches the badge provider.
 */
package digital.riag.appsolution.voucherdetail.presentation

import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import em.BadgeProvider
import fm.Voucher
import iu.ErrorReporter
import n6.ProviderUtils
import vq.VoucherComponentHolder
import wq.VoucherDetailFragment
import yk.BaseActivity

class VoucherDetailActivity : BaseActivity() {

    lateinit var badgeProvider: BadgeProvider

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        VoucherComponentHolder.getComponent(this).run {
            sessionRepository = repositories.sessionRepository
            basketRepository = repositories.basketRepository
            shopRepository = repositories.shopRepository
            accountRepository = repositories.accountRepository
            badgeProvider = BadgeProvider(repositories.basketRepository, repositories.pushDispatcher)
        }

        // A failure while unparcelling is reported and treated like a missing voucher, so the
        // activity closes instead of crashing.
        val voucher = try {
            if (Build.VERSION.SDK_INT >= 33) {
                intent.getParcelableExtra("VOUCHER", Voucher::class.java)
            } else {
                @Suppress("DEPRECATION")
                intent.getParcelableExtra<Parcelable>("VOUCHER") as? Voucher
            }
        } catch (error : Exception) {
            ErrorReporter.reportError(error)
            null
        }
        if (voucher == null) {
            finish()
        } else {
            // Clears the title so the bar shows no text while the fragment presents the voucher.
            supportActionBar?.title = ""

            val fragmentTag = "VoucherDetailFragment"
            // A fragment restored under this tag keeps its original arguments; a new one gets the
            // voucher read from the intent.
            val fragment: VoucherDetailFragment =
                (supportFragmentManager.findFragmentByTag(fragmentTag) as VoucherDetailFragment?
                    ?: VoucherDetailFragment()
                        .apply {
                            arguments = Bundle().apply {
                                putParcelable("ARG_VOUCHER", voucher)
                            }
                        })

            replaceFragment(
                fragment = fragment,
                tag = fragmentTag
            )

            // Attached only on the success path, so a finished activity never attaches the badge
            // provider.
            ProviderUtils.attach(this, badgeProvider, null)
        }
    }
}
