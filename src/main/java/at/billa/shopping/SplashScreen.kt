/*
 * Launch screen that shows nothing itself. If it was started with a data URI that PushUrlHandler
 * turns into an intent, it sends that intent with MainActivity beneath it in the back stack.
 * Otherwise it opens MainActivity, and it always finishes.
 */
package at.billa.shopping

import android.app.PendingIntent
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.TaskStackBuilder
import at.billa.shopping.components.main.MainActivity
import at.billa.shopping.components.push.PushUrlHandler

class SplashScreen : AppCompatActivity() {
    fun handlePushIntent(): Boolean {
        intent.data?.let { url ->
            PushUrlHandler.createIntent(url, this)?.let { notificationUriIntent ->
                val stackBuilder = TaskStackBuilder.create(this).apply {
                    // When the target is already MainActivity, it is added once so MainActivity
                    // does not appear twice in the stack.
                    if (notificationUriIntent.component?.className == MainActivity::class.java.name) {
                        this.addNextIntent(notificationUriIntent)
                    } else {
                        this.addNextIntent(Intent(this@SplashScreen, MainActivity::class.java))
                        this.addNextIntent(notificationUriIntent)
                    }
                }
                // Returns true only if a pending intent was built and sent. A missing URI, a null
                // handler intent or a null pending intent all lead to false, and onCreate then
                // opens MainActivity.
                return stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)?.run {
                    this.send()
                    true
                } ?: false
            }
        }
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!handlePushIntent()) startActivity(Intent(this, MainActivity::class.java))
        finish()
    }
}
