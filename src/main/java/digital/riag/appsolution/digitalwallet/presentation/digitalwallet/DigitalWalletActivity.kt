/*
 * A plain container screen for the digital wallet: it inflates its binding lazily and sets the
 * layout root as content, with no further setup.
 */
package digital.riag.appsolution.digitalwallet.presentation.digitalwallet

import android.os.Bundle
import base.BaseActivity
import delegate.ViewBindingLazy
import digitalwalletbinding.ActivityDigitalWalletBinding

class DigitalWalletActivity : BaseActivity() {
    private val binding by ViewBindingLazy { ActivityDigitalWalletBinding.inflate(layoutInflater) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
    }
}
