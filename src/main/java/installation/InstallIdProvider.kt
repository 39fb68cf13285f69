package installation

import android.content.SharedPreferences
import java.util.UUID

/** The id of this installation: made once, then kept in the app's preferences. */
class InstallIdProvider(private val preferences: SharedPreferences) {
    val installId: String
        @Synchronized get() = preferences.getString(KEY, null)
            ?: UUID.randomUUID().toString().also { preferences.edit().putString(KEY, it).apply() }

    private companion object {
        const val KEY = "installId"
    }
}
