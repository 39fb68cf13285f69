package extensions

import android.os.Bundle

/** Puts an enum constant under key (by its name). */
fun Bundle.putEnum(key: String, value: Enum<*>) = putString(key, value.name)

/** The enum constant put under key, or null. */
inline fun <reified T : Enum<T>> Bundle.getEnum(key: String): T? = getString(key)?.let { enumValueOf<T>(it) }
