package shoppingcartcomponent

import android.content.Context
import injection.AppComponent
import injection.AppComponentImpl

/** The cart screens' component: their view model factory, from the app component. */
class ShoppingCartComponentImpl(appComponent: AppComponentImpl) {
    val viewModelFactoryProvider = appComponent.viewModelFactoryProvider
}

object ShoppingCartComponent {
    object Holder {
        fun get(context: Context): Any = ShoppingCartComponentImpl(AppComponent.holder.getComponent(context) as AppComponentImpl)
    }

    val holder = Holder
}
