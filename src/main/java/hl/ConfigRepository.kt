package hl

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import network.AppSolutionApi
import s6.AppConfig
import s6.ConfigFailure
import s6.ConfigResult
import s6.ConfigSuccess

/** The app configuration from the API; the last one loaded is kept in config. */
class ConfigRepository(private val api: AppSolutionApi) {
    private val current = MutableStateFlow<AppConfig?>(null)
    val config: StateFlow<AppConfig?> = current

    /** Loads the configuration (locale null: the server's default); failures are returned, not thrown. */
    suspend fun load(locale: String?): ConfigResult =
        try {
            ConfigSuccess(api.config(locale).also { current.value = it })
        } catch (e: Exception) {
            ConfigFailure(e)
        }
}
