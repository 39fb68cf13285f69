package exponea

import com.exponea.sdk.Exponea
import com.exponea.sdk.models.PropertiesList

/** The push/CRM SDK (Exponea) as the app uses it. */
class ExponeaService {
    fun track(eventType: String, properties: Map<String, Any>) {
        Exponea.trackEvent(PropertiesList(HashMap(properties)), System.currentTimeMillis() / 1000.0, eventType)
    }

    fun setPushEnabled(enabled: Boolean) {
        Exponea.isAutoPushNotification = enabled
    }
}
