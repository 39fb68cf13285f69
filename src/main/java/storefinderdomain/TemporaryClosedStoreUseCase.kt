package storefinderdomain

import java.time.LocalDate
import network.StoreDTO

/** Whether a store is closed for a while on a day: the last day of its closure, or null when it is not closed then. */
class TemporaryClosedStoreUseCase {
    operator fun invoke(store: StoreDTO, day: LocalDate = LocalDate.now()): LocalDate? {
        val closure = store.temporaryClosed ?: return null
        val until = LocalDate.parse(closure.until)
        return if (day.isBefore(LocalDate.parse(closure.from)) || day.isAfter(until)) null else until
    }
}
