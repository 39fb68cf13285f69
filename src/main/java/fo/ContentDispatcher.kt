package fo

/** The dispatcher the content layer does its I/O on. */
typealias ContentDispatcher = kotlinx.coroutines.CoroutineDispatcher
