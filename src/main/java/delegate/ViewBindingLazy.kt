package delegate

/** A view binding made on first use (the activity's layoutInflater is ready only from onCreate). */
class ViewBindingLazy<T>(initializer: () -> T) : Lazy<T> by lazy(initializer)
