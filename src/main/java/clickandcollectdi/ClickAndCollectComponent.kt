package clickandcollectdi

import android.content.Context
import injection.AppComponent
import injection.AppComponentImpl

/** The click & collect screens' component under its other package name (and its holder, by context). */
typealias ClickAndCollectComponentImpl = clickandcollectinjection.ClickAndCollectComponentImpl

object ClickAndCollectComponent {
    object Holder {
        fun get(context: Context): Any = ClickAndCollectComponentImpl(AppComponent.holder.getComponent(context) as AppComponentImpl)
    }

    val holder = Holder
}
