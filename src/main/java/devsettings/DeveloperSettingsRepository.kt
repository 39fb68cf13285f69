package devsettings

import android.content.SharedPreferences

/** The back-end environments a developer can switch to. */
sealed interface Environment

data object EnvironmentDevelopment : Environment

data object EnvironmentPreview : Environment

data object EnvironmentProduction : Environment

data object EnvironmentFeatureEnv : Environment

data object EnvironmentStage : Environment

/** Developer settings, kept in the app's preferences; the environment takes effect at the next start. */
class DeveloperSettingsRepository(private val preferences: SharedPreferences) {
    fun setEnvironment(environment: Environment) {
        preferences.edit().putString("environment", environment.toString()).commit()
    }
}
