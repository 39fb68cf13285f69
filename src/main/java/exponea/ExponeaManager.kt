package exponea

import android.app.Activity

/** The main screen's use of the push/CRM SDK: the push permission's answer and the app start. */
class ExponeaManager(private val exponeaService: ExponeaService) {
    fun enablePushNotifications(activity: Activity, granted: Boolean) {
        exponeaService.setPushEnabled(granted)
    }

    fun trackAppStart() {
        exponeaService.track("app_start", mapOf("platform" to "Android"))
    }
}
