/*
 * Holder keeps one StoreFinderComponent for the process and hands it out for any context; its
 * provider builds a new TemporaryClosedStoreUseCase on each get.
 */
package storefinderdi

import android.content.Context
import javax.inject.Provider
import storefinderdomain.TemporaryClosedStoreUseCase

/** What the store finder's views take: the temporary-closure rule. */
class StoreFinderComponent {
    val temporaryClosedStoreUseCaseProvider: Provider<*> = Provider { TemporaryClosedStoreUseCase() }
}

object StoreFinderComponentProvider {
    object Holder {
        private val component = StoreFinderComponent()

        fun from(context: Context): Any = component
    }

    val holder = Holder
}
