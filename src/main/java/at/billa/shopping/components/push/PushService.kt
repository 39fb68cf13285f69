/*
 * Creates the notification channel CHANNEL_ID for the shop's notifications. The caller passes the
 * SDK level, and below Android 8 (API 26), where channels do not exist, the method returns without
 * doing anything.
 */
package at.billa.shopping.components.push

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.os.Build
import at.billa.service.R
import javax.inject.Inject

/** The notification channels the shop's push messages are posted in (Android 8 and later). */
class PushService @Inject constructor(private val application: Application) {

    fun setupChannels(sdkInt: Int) {
        if (sdkInt < Build.VERSION_CODES.O) return
        val manager = application.getSystemService(NotificationManager::class.java)
        manager.createNotificationChannel(
            NotificationChannel(CHANNEL_ID, application.getString(R.string.push_channel_name), NotificationManager.IMPORTANCE_DEFAULT)
        )
    }

    companion object {
        /**
         * Notifications must be posted with this id to land in the channel created above.
         */
        const val CHANNEL_ID = "shop_push"
    }
}
