/*
 * getComponent returns the component as Any, so callers cast it before calling inject. Each inject
 * sets a new WalletViewModelFactory over the app component's wallet API.
 */
package orderhistorydi

import android.content.Context
import digital.riag.appsolution.orderhistory.presentation.orderList.OrderHistoryFragment
import digital.riag.appsolution.orderhistory.presentation.orderdetails.OrderDetailsFragment
import injection.AppComponent
import injection.AppComponentImpl
import walletdata.WalletViewModelFactory

/** The order history screens' component: sets their view model factory (on the app component's wallet API). */
class OrderHistoryComponent(private val appComponent: AppComponentImpl) {
    fun inject(fragment: OrderHistoryFragment) {
        fragment.viewModelFactory = WalletViewModelFactory(appComponent.walletApi)
    }

    fun inject(fragment: OrderDetailsFragment) {
        fragment.viewModelFactory = WalletViewModelFactory(appComponent.walletApi)
    }
}

object OrderHistoryInjection {
    object Components {
        /**
         * Builds a new component on each call; an app component that is not AppComponentImpl fails
         * the cast.
         */
        fun getComponent(context: Context): Any = OrderHistoryComponent(AppComponent.from(context) as AppComponentImpl)
    }

    /**
     * Exposes the Components object through components.
     */
    val components = Components
}
