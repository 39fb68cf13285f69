/*
 * Gives the web view screen its app component and a provider of view model factories. Each get
 * reads the installed version name and builds a factory whose AppInfoViewModel gets the package
 * name, that version and the installation id.
 */
package webviewinject

import android.app.Activity
import android.content.pm.PackageManager
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import browser.AppInfoViewModel
import injection.AppComponent
import injection.AppComponentImpl
import javax.inject.Provider

/** The web view screen's component: the app component and the factory of its app-info view model. */
class WebViewComponent(val appComponent: AppComponentImpl) {
    val viewModelFactory = Provider {
        val app = appComponent.application()
        // A version name of null becomes an empty string.
        val version = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_META_DATA).versionName.orEmpty()
        viewModelFactory { initializer { AppInfoViewModel(app.packageName, version, appComponent.installationIdProviderProvider.get().installId) } }
    }
}

object WebViewComponentHolder {
    /**
     * Returns the holder object itself.
     */
    val instance get() = this

    /**
     * The component returned as Any must be cast to WebViewComponent by the caller; the app
     * component must be an AppComponentImpl, or the cast throws.
     */
    fun create(activity: Activity): Any = WebViewComponent(AppComponent.holder.getComponent(activity) as AppComponentImpl)
}
