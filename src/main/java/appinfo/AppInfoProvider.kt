package appinfo

import android.content.Context
import at.billa.service.R
import common.BaseUrlProvider

/** The app's name (its package) and version, as the web pages of the shop get them. */
class AppInfoProvider(context: Context) {
    val appName: String = context.packageName
    val appVersion: String = context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
}

/** The newest generation's API base URL: the setting newapp_api_base_url (ends with "/"). */
class DefaultBaseUrlProvider(private val context: Context) : BaseUrlProvider {
    override fun getBaseUrl(): String = context.getString(R.string.newapp_api_base_url)
}
