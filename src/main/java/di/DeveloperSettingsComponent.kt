/*
 * Wires the developer settings screen to the app component. The repository comes from the app
 * component, and the view model factory builds DeveloperSettingsViewModel from the app's
 * Application and that repository. DeveloperSettingsComponent.from finds the app component through
 * the activity.
 */
package di

import android.app.Activity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import devsettings.DeveloperSettingsViewModel
import injection.AppComponent
import injection.AppComponentImpl
import javax.inject.Provider

/** The developer settings' component, on the app component. */
class DeveloperSettingsComponentImpl(val appComponent: AppComponentImpl) {
    val developerSettingsRepoProvider = Provider { appComponent.developerSettingsRepo }
    /**
     * Each get builds a new factory.
     */
    val viewModelFactoryProvider = Provider<ViewModelProvider.Factory> {
        viewModelFactory { initializer { DeveloperSettingsViewModel(appComponent.application(), appComponent.developerSettingsRepo) } }
    }
}

object DeveloperSettingsComponent {
    /**
     * The cast throws ClassCastException if the holder's component is not an AppComponentImpl.
     */
    fun from(activity: Activity): Any =
        DeveloperSettingsComponentImpl(AppComponent.holder.getComponent(activity) as AppComponentImpl)
}
