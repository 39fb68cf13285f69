package clickandcollectinjection

import android.app.Activity
import androidx.lifecycle.ViewModelProvider
import injection.AppComponent
import injection.AppComponentImpl
import javax.inject.Provider

/** The click & collect store selection's component: its view model factory and the app's location helper. */
class ClickAndCollectComponentImpl(val appComponent: AppComponentImpl) {
    val viewModelFactoryProvider: Provider<ViewModelProvider.Factory> = appComponent.viewModelFactoryProvider
}

object ClickAndCollectComponent {
    object Holder {
        fun getComponent(activity: Activity): Any = ClickAndCollectComponentImpl(AppComponent.holder.getComponent(activity) as AppComponentImpl)
    }

    val holder = Holder
}
