package settings

import devsettings.Environment
import devsettings.EnvironmentDevelopment
import devsettings.EnvironmentFeatureEnv
import devsettings.EnvironmentPreview
import devsettings.EnvironmentProduction
import devsettings.EnvironmentStage

/** The developer settings' API modes, each with the environment it stands for (Custom: the stage, at its URL). */
enum class ApiMode(val environment: Environment) {
    Custom(EnvironmentStage),
    Dev(EnvironmentDevelopment),
    Preview(EnvironmentPreview),
    Production(EnvironmentProduction),
    FeatureEnvironment(EnvironmentFeatureEnv),
}
