package checkoutdi

import android.content.Context
import androidx.lifecycle.ViewModelProvider
import injection.AppComponent
import injection.AppComponentImpl
import javax.inject.Provider

/** What the checkout screens take from the application: their view model factory and the app component. */
interface CheckoutApplicationComponent {
    val viewModelFactoryProvider: Provider<ViewModelProvider.Factory>
    val appComponent: AppComponentImpl
}

class CheckoutComponentImpl(override val appComponent: AppComponentImpl) : CheckoutApplicationComponent {
    override val viewModelFactoryProvider = appComponent.viewModelFactoryProvider
}

object CheckoutComponent {
    object Holder {
        fun get(context: Context): Any = CheckoutComponentImpl(AppComponent.holder.getComponent(context) as AppComponentImpl)
    }

    val holder = Holder
}
