package devsettings

import android.content.SharedPreferences
import environment.Environments
import settings.ApiMode

/** The back-end environments a developer can switch to. */
sealed interface Environment

data object EnvironmentDevelopment : Environment

data object EnvironmentPreview : Environment

data object EnvironmentProduction : Environment

data object EnvironmentFeatureEnv : Environment

data object EnvironmentStage : Environment

/** The preferences the developer settings are kept in. */
class DeveloperPreferences(val sharedPreferences: SharedPreferences)

/** The switches of the developer settings screen that are not kept (they hold for the screen only). */
class DebugConfig(val loggingEnabled: Boolean, val networkLoggingEnabled: Boolean)

/**
 * Developer settings, kept in the app's preferences; the environment takes effect at the next start (the API base
 * URL is read once per start). Stage, the default, is the custom URL, else the app's own API setting.
 */
class DeveloperSettingsRepository(sharedPreferences: SharedPreferences) {
    val preferences = DeveloperPreferences(sharedPreferences)
    val debugConfig = DebugConfig(loggingEnabled = true, networkLoggingEnabled = false)

    /** The mode of the environment in use. */
    val apiMode: ApiMode
        get() = preferences.sharedPreferences.getString("environment", null)
            .let { stored -> ApiMode.entries.firstOrNull { it.environment.toString() == stored } ?: ApiMode.Custom }

    /** Whether the main screen shows its force-update screen whatever the app configuration says. */
    var forceUpdate: Boolean
        get() = preferences.sharedPreferences.getBoolean("KEY_FORCE_UPDATE", false)
        set(value) = preferences.sharedPreferences.edit().putBoolean("KEY_FORCE_UPDATE", value).apply()

    fun setEnvironment(environment: Environment) {
        preferences.sharedPreferences.edit().putString("environment", environment.toString()).commit()
    }

    /** The API base URL of the environment in use; defaultUrl (the app's setting) for Stage without a custom URL. */
    fun baseUrl(defaultUrl: String): String {
        val prefs = preferences.sharedPreferences
        return when (apiMode) {
            ApiMode.Dev -> Environments.DEV.url
            ApiMode.Preview -> Environments.PREVIEW.url
            ApiMode.Production -> Environments.PRODUCTION.url
            ApiMode.FeatureEnvironment -> Environments.featureEnvironments
                .firstOrNull { it.name == prefs.getString("KEY_FEATURE_ENVIRONMENT", null) }?.url ?: defaultUrl
            ApiMode.Custom -> prefs.getString("KEY_CUSTOM_URL", null) ?: defaultUrl
        }
    }
}
