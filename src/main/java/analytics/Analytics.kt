package analytics

import com.adobe.marketing.mobile.MobileCore

/** Tracks a screen view (Adobe Experience Platform) under its category. */
fun trackScreenView(category: String, name: String) {
    MobileCore.trackState(name, mapOf("category" to category))
}
