package delegates

/** A value made on first read of value (a binding or an intent extra, read from onCreate on). */
class LazyBinding<T>(initializer: () -> T) : Lazy<T> by lazy(initializer)
