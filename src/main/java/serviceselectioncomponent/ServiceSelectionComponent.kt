package serviceselectioncomponent

import android.app.Activity
import serviceselectiondi.ServiceSelectionInjection

/** The service selection screens' component under its other package name (and its holder, by activity). */
typealias ServiceSelectionComponentImpl = serviceselectiondi.ServiceSelectionComponent

object ServiceSelectionComponent {
    object Holder {
        fun get(activity: Activity): Any = ServiceSelectionInjection.components.getComponent(activity)
    }

    val holder = Holder
}
