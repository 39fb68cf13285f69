package injection

import android.content.Context

/** The checkout screens' component under its other package name. */
typealias CheckoutComponentImpl = checkoutdi.CheckoutComponentImpl

/** The checkout component of a context's application (as checkoutdi.CheckoutComponent.holder). */
object ComponentHolder {
    object Accessor {
        fun get(context: Context): Any = checkoutdi.CheckoutComponent.holder.get(context)
    }

    val accessor = Accessor
}
