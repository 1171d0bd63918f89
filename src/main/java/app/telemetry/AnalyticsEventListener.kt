package app.telemetry

/**
 * Single-method interface, so a lambda can implement it.
 */
fun interface AnalyticsEventListener {
    fun onEvent(event: AnalyticsEvent, immediate: Boolean)

    /** What the callers name it. */
    fun record(event: AnalyticsEvent, immediate: Boolean) = onEvent(event, immediate)
}
