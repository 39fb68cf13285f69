package analytics

import com.adobe.marketing.mobile.MobileCore

/** Screen tracking with the screen's source (where the user came from) when known. */
object Analytics {
    fun trackScreen(name: String, category: String, source: String? = null) {
        MobileCore.trackState(name, listOfNotNull("category" to category, source?.let { "source" to it }).toMap())
    }
}
