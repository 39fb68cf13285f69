package util

import android.os.Bundle
import extensions.putEnum as put

/** Puts an enum constant under key (as extensions.putEnum). */
fun Bundle.putEnum(key: String, value: Enum<*>) = put(key, value)
