package injection

import android.content.Context

/** The newest generation's app component; AppComponentImpl is the one implementation. */
interface AppComponent {
    object Holder {
        /** The component of the context's Application, which must be an AppComponentProvider. */
        fun getComponent(context: Context): AppComponent =
            (context.applicationContext as AppComponentProvider).appSolutionComponent()
    }

    companion object {
        val holder = Holder

        /** The component of the context's Application. */
        fun from(context: Context): AppComponent = holder.getComponent(context)
    }
}
