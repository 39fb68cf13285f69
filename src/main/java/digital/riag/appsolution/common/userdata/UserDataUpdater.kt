/*
 * Runs at app start through androidx.startup. It pulls dependencies from the app component and
 * starts a refresh of the user data in the background.
 */
package digital.riag.appsolution.common.userdata

import android.content.Context

import androidx.startup.Initializer

import account.AccountManager

import injection.AppComponent
import injection.AppComponentImpl
import injection.AppComponentProvider

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import repository.DataRepository

/**
 * dependencies() returns an empty list, so this initializer does not wait for any other
 * initializer.
 */
public class UserDataUpdater : Initializer<Unit> {
    lateinit var dataRepository: DataRepository

    lateinit var applicationScope: CoroutineScope

    lateinit var accountManager: AccountManager

    override fun create(context: Context) {
        // When the application context does not provide the app component, nothing happens and the
        // lateinit fields stay unset. Reading any of them later would throw.
        if (context.applicationContext is AppComponentProvider) {
            val component = AppComponent.holder.getComponent(context) as AppComponentImpl
            dataRepository = component.dataRepositoryProvider.get()
            applicationScope = component.applicationScopeProvider.get()
            accountManager = component.accountManagerProvider.get()
            // These dependencies are only resolved here; their values are not kept
            component.accountManagerProvider.get()!!
            component.installationIdProviderProvider.get()!!
            component.appSolutionPush!!
            component.dataStoreProvider.get()!!
            // The update runs on the IO dispatcher in the application scope, so create returns
            // without waiting for it. Any failure is left to that scope's exception handling.
            applicationScope.launch(Dispatchers.IO) {
                dataRepository.updateUserData()
            }
        }
    }

    override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()
}
