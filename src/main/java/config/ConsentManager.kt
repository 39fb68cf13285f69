package config

import hl.ConfigRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/** What the app configuration asks of the user: the update mode (null until a configuration is loaded). */
class ConsentManager(configRepository: ConfigRepository) {
    val updateMode: Flow<UpdateMode?> = configRepository.config.map { it?.updateMode }
}
