package dn

import android.content.Context
import injection.AppComponent
import injection.AppComponentImpl
import javax.inject.Provider

/** The content feature's component, on the app component. */
class ContentComponent(val appComponent: AppComponentImpl) {
    val contentApiProvider = Provider { appComponent.contentApi }
}

/** Finds the content component for a context (its Application's app component). */
object ComponentLookup {
    fun get(context: Context): Any = ContentComponent(AppComponent.holder.getComponent(context) as AppComponentImpl)
}
