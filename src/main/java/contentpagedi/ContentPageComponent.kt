package contentpagedi

import android.app.Activity
import injection.AppComponent
import injection.AppComponentImpl

/** The content page screen's component: the app component's repositories. */
class DaggerContentPageComponent(val appComponent: AppComponentImpl)

object ContentPageComponent {
    fun get(activity: Activity): Any = DaggerContentPageComponent(AppComponent.holder.getComponent(activity) as AppComponentImpl)
}
