package environment

/** A back end of the newest app's API. */
class ApiEnvironment(val name: String, val url: String)

/** The back ends a developer can switch to; feature environments are per-feature test back ends. */
object Environments {
    val DEV = ApiEnvironment("dev", "https://dev.api.appsolution.example/")
    val PREVIEW = ApiEnvironment("preview", "https://preview.api.appsolution.example/")
    val PRODUCTION = ApiEnvironment("prod", "https://api.appsolution.example/")
    val featureEnvironments = listOf(
        ApiEnvironment("checkout", "https://checkout.feature.api.appsolution.example/"),
        ApiEnvironment("wallet", "https://wallet.feature.api.appsolution.example/"),
    )
}
