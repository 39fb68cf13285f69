package binding

import android.os.Bundle
import kotlin.reflect.KProperty

/**
 * A value bound on first use to the argument of the property's name in the bundle given (a fragment's arguments);
 * null when there is none.
 */
class LazyBinding<T>(private val bundle: () -> Bundle?) {
    private var read = false
    private var value: T? = null

    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    operator fun getValue(thisRef: Any?, property: KProperty<*>): T {
        if (!read) {
            value = bundle()?.get(property.name) as T?
            read = true
        }
        return value as T
    }
}
