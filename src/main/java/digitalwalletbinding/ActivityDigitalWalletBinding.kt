package digitalwalletbinding

import android.view.LayoutInflater
import android.view.View
import at.billa.service.R

/** The binding of layout activity_digital_wallet (the wallet fragment's container). */
class ActivityDigitalWalletBinding private constructor(val root: View) {
    companion object {
        fun inflate(inflater: LayoutInflater) = ActivityDigitalWalletBinding(inflater.inflate(R.layout.activity_digital_wallet, null, false))
    }
}
