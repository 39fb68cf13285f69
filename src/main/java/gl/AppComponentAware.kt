package gl

/** The same Application role as injection.AppComponentProvider. */
typealias AppComponentAware = injection.AppComponentProvider
