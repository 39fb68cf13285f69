package browser

import androidx.lifecycle.ViewModel

/** The app's identity the web pages of the shop get as request headers (x-app-*). */
class AppInfoViewModel(appName: String, appVersion: String, installId: String) : ViewModel() {
    val headers: Map<String, String> = mapOf(
        "x-app-name" to appName, "x-app-version" to appVersion, "x-app-install-id" to installId,
        "x-app-platform" to "Android", "x-platform-version" to android.os.Build.VERSION.RELEASE.orEmpty(),
    )
}
