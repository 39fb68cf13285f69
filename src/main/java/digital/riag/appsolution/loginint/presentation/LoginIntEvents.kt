package digital.riag.appsolution.loginint.presentation

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/** The login screen's outcome for whoever waits on it (the screen that asked for the login): true once logged in. */
object LoginIntEvents {
    private val events = MutableSharedFlow<Boolean>(extraBufferCapacity = 1)

    val results: SharedFlow<Boolean> = events

    suspend fun emitResult(success: Boolean) = events.emit(success)
}
