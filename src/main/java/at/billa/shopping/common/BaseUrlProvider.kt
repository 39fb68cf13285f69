package at.billa.shopping.common

import android.app.Application
import at.billa.service.R
import javax.inject.Inject
import javax.inject.Singleton

/** The shop backend's base URL (the setting shop_api_base_url), ending in "/". */
@Singleton
class BaseUrlProvider @Inject constructor(private val application: Application) {

    fun getBaseUrl(): String = application.getString(R.string.shop_api_base_url)
}
