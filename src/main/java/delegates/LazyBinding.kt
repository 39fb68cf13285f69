package delegates

/** A value made on first use (Kotlin's lazy), read as a delegate or through value. */
class LazyBinding<T>(initializer: () -> T) : Lazy<T> by lazy(initializer)
