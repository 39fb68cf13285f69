package di

import android.app.Activity
import digital.riag.appsolution.DataPolicyManager
import injection.AppComponent
import injection.AppComponentImpl
import javax.inject.Provider

/** The main screen's component, on the app component. */
class MainActivityComponent(val appComponent: AppComponentImpl) {
    val consentManagerProvider = Provider { appComponent.consentManager }
    val dataPolicyManagerProvider = Provider { appComponent.dataPolicyManager }
    val developerSettingsRepoProvider = Provider { appComponent.developerSettingsRepo }
}

/** Finds an activity's component (on its Application's app component). */
object ActivityComponents {
    fun get(activity: Activity): Any = MainActivityComponent(AppComponent.holder.getComponent(activity) as AppComponentImpl)
}
