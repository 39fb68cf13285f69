package tracking

import com.adobe.marketing.mobile.MobileCore

/** The screens' tracking (Adobe Experience Platform): a screen view under its name and category. */
object ScreenTracker {
    fun trackScreen(tag: String, screenName: String) {
        MobileCore.trackState(tag, mapOf("category" to screenName))
    }
}

