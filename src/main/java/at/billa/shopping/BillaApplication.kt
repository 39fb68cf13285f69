/*
 * Application class that injects its own dependencies once the base class is set up, then starts
 * time-zone data, OneSignal push messaging and the Places client; WorkManager builds workers
 * through the injected factory.
 */
package at.billa.shopping

import androidx.work.Configuration
import com.google.android.libraries.places.api.Places
import com.jakewharton.threetenabp.AndroidThreeTen
import com.onesignal.OneSignal
import at.billa.shopping.controller.tracking.OneSignalPushTracker
import at.billa.shopping.modules.BillaWorkerFactory
import javax.inject.Inject

open class BillaApplication : BaseApplication(), Configuration.Provider {

    @Inject
    lateinit var workerFactory: BillaWorkerFactory

    @Inject
    lateinit var oneSignalPushTracker: OneSignalPushTracker

    /**
     * This getter reads workerFactory, so WorkManager must not ask for its configuration before
     * onCreate has run the injection.
     */
    override val workManagerConfiguration: Configuration get() = Configuration.Builder()
            .setWorkerFactory(workerFactory)
            .build()

    fun initPlaces() {
        Places.initialize(applicationContext, "YOUR_PLACES_API_KEY")
    }

    fun initOneSignal() {
        OneSignal.initWithContext(this)
        OneSignal.setAppId("YOUR_ONESIGNAL_APP_ID")
        OneSignal.setNotificationOpenedHandler(oneSignalPushTracker)
    }

    override fun onCreate() {
        super.onCreate()
        // Injection must happen first, because initOneSignal passes the injected tracker as the
        // notification-opened handler.
        appComponent.inject(this)
        AndroidThreeTen.init(this)
        initOneSignal()
        initPlaces()
    }
}
