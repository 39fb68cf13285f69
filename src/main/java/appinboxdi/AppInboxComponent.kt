/*
 * Builds the app inbox's component on the activity's app component, which must be an
 * AppComponentImpl or the cast fails. Its provider reads the data policy manager from that
 * component on every get.
 */
package appinboxdi

import android.app.Activity
import injection.AppComponent
import injection.AppComponentImpl
import javax.inject.Provider

/** The app inbox's component, on the app component. */
class AppInboxComponentImpl(val coreComponent: AppComponentImpl) {
    val dataPolicyManagerProvider = Provider { coreComponent.dataPolicyManager }
}

object AppInboxComponent {
    object Factory {
        fun get(activity: Activity): Any = AppInboxComponentImpl(AppComponent.holder.getComponent(activity) as AppComponentImpl)
    }

    val factory = Factory
}
