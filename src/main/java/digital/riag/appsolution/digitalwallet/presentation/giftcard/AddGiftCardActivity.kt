/*
 * Shows the gift card screen by passing an AddGiftCardFragment to showFragment, reusing any
 * fragment findFragment returns for its class-name tag instead of creating a new one.
 */
package digital.riag.appsolution.digitalwallet.presentation.giftcard

import android.os.Bundle

import base.BaseActivity

internal class AddGiftCardActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val tag = AddGiftCardFragment::class.java.name
        val fragment = findFragment(tag) ?: AddGiftCardFragment()
        showFragment(fragment, tag)
    }
}
