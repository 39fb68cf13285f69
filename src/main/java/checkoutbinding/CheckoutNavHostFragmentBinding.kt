package checkoutbinding

import android.view.LayoutInflater
import android.view.View
import at.billa.service.R

/** The binding of layout checkout_nav_host_fragment (the checkout's navigation host). */
class CheckoutNavHostFragmentBinding private constructor(val root: View) {
    companion object {
        fun inflate(inflater: LayoutInflater) = CheckoutNavHostFragmentBinding(inflater.inflate(R.layout.checkout_nav_host_fragment, null, false))
    }
}
