package push

import android.app.Activity
import android.content.SharedPreferences

/** The app's push channel: whether the user allowed notifications (asked on the main screen). */
class AppSolutionPush(private val preferences: SharedPreferences) {
    val isAuthorized: Boolean get() = preferences.getBoolean(KEY, false)

    fun requestAuthorization(activity: Activity, granted: Boolean) {
        preferences.edit().putBoolean(KEY, granted).apply()
    }

    private companion object {
        const val KEY = "pushAuthorized"
    }
}
