package di

import android.app.Activity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import digital.riag.appsolution.DataPolicyManager
import injection.AppComponent
import injection.AppComponentImpl
import javax.inject.Provider
import viewmodels.LoginIntViewModel

/** The main screen's component, on the app component. */
class MainActivityComponent(val appComponent: AppComponentImpl) {
    val consentManagerProvider = Provider { appComponent.consentManager }
    val dataPolicyManagerProvider = Provider { appComponent.dataPolicyManager }
    val developerSettingsRepoProvider = Provider { appComponent.developerSettingsRepo }

    // the login's (h10b): the app component's services, and the login's view model
    val coreComponent: AppComponentImpl get() = appComponent
    val viewModelFactoryProvider = Provider<ViewModelProvider.Factory> {
        viewModelFactory { initializer { LoginIntViewModel(appComponent.accountStore()) } }
    }
}

/** Finds an activity's component (on its Application's app component). */
object ActivityComponents {
    fun get(activity: Activity): Any = MainActivityComponent(AppComponent.holder.getComponent(activity) as AppComponentImpl)
}
