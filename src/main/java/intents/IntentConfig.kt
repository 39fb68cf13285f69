package intents

import android.content.Intent

/** How the main screen starts the screens of its deep links: a repeated link does not stack a second copy. */
object IntentConfig {
    fun configureAppInbox(intent: Intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
    }

    fun configureLogin(intent: Intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
    }
}
