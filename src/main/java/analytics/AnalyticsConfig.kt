package analytics

/** Whether the screens report to Adobe (on unless switched off). */
object AnalyticsConfig {
    var isTrackingDisabled = false
}
