/*
 * Looks up the gift card screen's component through the wallet component's lookup, so that screen
 * uses the wallet's view model factory.
 */
package giftcarddi

import android.content.Context
import digitalwalletdi.DaggerDigitalWalletComponent
import digitalwalletdi.DigitalWalletComponent

/** The gift card screen's component: the wallet's. */
typealias AddGiftCardComponentImpl = DaggerDigitalWalletComponent

object AddGiftCardComponent {
    object Factory {
        /**
         * Each call builds a new wallet component; the result is typed Any, so callers cast it.
         */
        fun get(context: Context): Any = DigitalWalletComponent.get(context)
    }

    val factory = Factory
}
