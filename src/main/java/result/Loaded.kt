package result

/** A loaded value. */
data class Loaded<T>(val data: T)
