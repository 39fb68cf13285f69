/*
 * Shows a barcode full screen, built from either a LoyaltyCard or a barcode URL. createIntent
 * stores exactly one of these, and onCreate picks the fragment factory call by checking which
 * extra is present.
 */
package at.billa.shopping.components.barcode

import android.content.Context
import android.content.Intent
import android.os.Bundle
import at.billa.shopping.BaseActivity
import at.billa.shopping.domain.model.LoyaltyCard

class BarcodeFullscreenActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val fragmentTag = BarcodeFragment::class.java.name
        // If a fragment with this tag already exists, for example after rotation, it is kept and
        // no second one is added.
        if (findFragment2(fragmentTag) != null) return
        // The URL extra is checked first; otherwise the loyalty card is read, and that read may
        // yield null.
        val fragment = when {
            intent.hasExtra("EXTRA_BARCODE_URL") -> BarcodeFragment.factory.newInstance(
                this,
                barcodeUrl = intent.getStringExtra("EXTRA_BARCODE_URL")
            )
            else -> BarcodeFragment.factory.newInstance(
                this,
                loyaltyCard = intent.getParcelableExtra("EXTRA_LOYALTY_CARD")
            )
        }
        showFragment(fragment, false, fragmentTag)
    }

    /* entry point */

    companion object Navigator {

        fun createIntent(context: Context, loyaltyCard: LoyaltyCard? = null, barcodeUrl: String? = null): Intent {
            val intent = Intent(context, BarcodeFullscreenActivity::class.java)
            // When both arguments are given, the loyalty card wins; when neither is given, the
            // call throws.
            when {
                loyaltyCard != null -> intent.putExtra("EXTRA_LOYALTY_CARD", loyaltyCard)
                barcodeUrl != null -> {
                    intent.putExtra("EXTRA_BARCODE_URL", barcodeUrl)
                }
                else -> throw IllegalArgumentException("No loyalty card or barcode argument has been set.")
            }
            return intent
        }
    }
}
