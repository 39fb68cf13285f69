package appinfo

import android.content.Context
import at.billa.service.R
import common.BaseUrlProvider
import devsettings.DeveloperSettingsRepository

/** The app's name (its package) and version, as the web pages of the shop get them. */
class AppInfoProvider(context: Context) {
    val appName: String = context.packageName
    val appVersion: String = context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
}

/**
 * The newest generation's API base URL (ends with "/"): the developer settings' environment, by default the setting
 * newapp_api_base_url.
 */
class DefaultBaseUrlProvider(private val context: Context) : BaseUrlProvider {
    override fun getBaseUrl(): String = DeveloperSettingsRepository(context.getSharedPreferences("appsolution", 0))
        .baseUrl(context.getString(R.string.newapp_api_base_url))
}
