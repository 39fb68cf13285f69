package settings

import android.content.SharedPreferences

/** The user's app settings, kept in the app's preferences. */
class SettingsRepository(val preferences: SharedPreferences)
