package featureflags

import android.content.SharedPreferences

/** The app's switchable features. */
enum class FeatureFlag {
    DIGITAL_WALLET,
    CLICK_AND_COLLECT,
    APP_INBOX,
}

/** Where a feature flag's value comes from: the back end (gateway), or forced on or off on this device. */
enum class FeatureFlagSource {
    GATEWAY,
    ENABLED,
    DISABLED,
}

/** The flags' sources, kept in the app's preferences (the gateway when none is set). */
class FlagService(private val preferences: SharedPreferences) {
    suspend fun getSource(flag: FeatureFlag): FeatureFlagSource =
        preferences.getString("flag_${flag.name}", null)?.let(FeatureFlagSource::valueOf) ?: FeatureFlagSource.GATEWAY

    fun setSource(flag: FeatureFlag, source: FeatureFlagSource) {
        preferences.edit().putString("flag_${flag.name}", source.name).apply()
    }
}
