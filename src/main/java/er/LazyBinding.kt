package er

/** A view binding made on first use. */
class LazyBinding<T>(initializer: () -> T) : Lazy<T> by lazy(initializer)
