/*
 * Hands the service selection screens the app component's view model factory. getComponent looks
 * up the app component for a context, casts it to AppComponentImpl and wraps it in a new
 * ServiceSelectionComponent on every call; callers get Any and cast it back. Each inject overload
 * then sets the screen's viewModelFactory from the provider's get(), so injection must run before
 * the screen reads its factory.
 */
package serviceselectiondi

import android.content.Context
import digital.riag.appsolution.serviceselection.presentation.ServiceSelectionActivity
import digital.riag.appsolution.serviceselection.presentation.ServiceSelectionFragment
import digital.riag.appsolution.serviceselection.presentation.ServiceSelectionInitFragment
import injection.AppComponent
import injection.AppComponentImpl

/** The service selection screens' component: their view model factory, from the app component (applicationComponent). */
class ServiceSelectionComponent(private val appComponent: AppComponentImpl) {
    val applicationComponent: AppComponentImpl get() = appComponent
    val viewModelFactoryProvider = appComponent.viewModelFactoryProvider

    fun inject(activity: ServiceSelectionActivity) {
        activity.viewModelFactory = appComponent.viewModelFactoryProvider.get()
    }

    fun inject(fragment: ServiceSelectionFragment) {
        fragment.viewModelFactory = appComponent.viewModelFactoryProvider.get()
    }

    fun inject(fragment: ServiceSelectionInitFragment) {
        fragment.viewModelFactory = appComponent.viewModelFactoryProvider.get()
    }
}

object ServiceSelectionInjection {
    object Components {
        fun getComponent(context: Context): Any = ServiceSelectionComponent(AppComponent.holder.getComponent(context) as AppComponentImpl)
    }

    val components = Components
}
