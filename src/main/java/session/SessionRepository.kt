package session

import java.util.UUID

/** This run of the app: one session id from the start of the process. */
class SessionRepository {
    val sessionId: String = UUID.randomUUID().toString()
    val startedAt: Long = System.currentTimeMillis()
}
