package app.telemetry

/**
 * Single-method interface, so a lambda can implement it.
 */
fun interface AnalyticsEventListener {
    fun record(event: AnalyticsEvent, immediate: Boolean)
}
