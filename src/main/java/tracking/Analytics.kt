package tracking

/** The screens' tracking facade. */
object Analytics {
    fun trackScreenView(category: String, name: String) = analytics.trackScreenView(category, name)

    /** Hands a screen's result to the screens listening for key (a fragment result). */
    fun deliverResult(result: android.os.Bundle, fragment: androidx.fragment.app.Fragment, key: String) =
        fragment.parentFragmentManager.setFragmentResult(key, result)
}

/** A parameter of a tracked state, as Adobe context data. */
interface TrackingParam {
    fun toContextData(): Map<String, String>
}

class EventIdParam(private val id: String) : TrackingParam {
    override fun toContextData() = mapOf("eventId" to id)
}
