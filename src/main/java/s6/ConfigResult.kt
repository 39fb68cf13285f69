package s6

import config.UpdateMode

/** The app configuration: the content pages to pre-cache and the update mode. */
data class AppConfig(val pages: List<String>, val updateMode: UpdateMode?)

/** The outcome of loading the app configuration. */
sealed class ConfigResult

data class ConfigSuccess(val value: AppConfig) : ConfigResult()

data class ConfigFailure(val error: Throwable) : ConfigResult()
