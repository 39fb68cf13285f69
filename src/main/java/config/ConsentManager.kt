package config

import devsettings.DeveloperSettingsRepository
import hl.ConfigRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * What the app configuration asks of the user: the update mode (null until a configuration is loaded); the developer
 * settings' force update forces the update.
 */
class ConsentManager(configRepository: ConfigRepository, developerSettings: DeveloperSettingsRepository) {
    val updateMode: Flow<UpdateMode?> =
        configRepository.config.map { if (developerSettings.forceUpdate) UpdateMode.hard else it?.updateMode }
}
