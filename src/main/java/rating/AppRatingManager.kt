/*
 * Counts the main screen's starts in preferences and opens Play's in-app review flow only on the
 * fifth.
 */
package rating

import android.app.Activity
import android.content.SharedPreferences
import com.google.android.play.core.review.ReviewManagerFactory
import logging.Logger

/** Asks for a Play Store rating once, on the main screen's fifth start. */
class AppRatingManager(private val preferences: SharedPreferences) {
    suspend fun showRatingIfNeeded(activity: Activity) {
        // The count is saved before the check, so later starts keep counting past 5 and never ask
        // again. For example, a stored 4 becomes 5 and asks.
        val starts = preferences.getInt(STARTS, 0) + 1
        preferences.edit().putInt(STARTS, starts).apply()
        if (starts != ASK_AT) {
            return
        }
        // Only exceptions thrown while starting the request are logged here.
        try {
            val manager = ReviewManagerFactory.create(activity)
            manager.requestReviewFlow().addOnSuccessListener { manager.launchReviewFlow(activity, it) }
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    private companion object {
        const val STARTS = "ratingStarts"
        const val ASK_AT = 5
    }
}
