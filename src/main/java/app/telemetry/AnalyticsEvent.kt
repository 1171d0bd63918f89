package app.telemetry

/**
 * Representation of an analytics occurrence.
 */
sealed class AnalyticsEvent(val deviceInfo: DeviceInformation) {

    /**
     * Network transaction telemetry.
     */
    data class HttpRequest(
        val requestTimeRoundTripMilliseconds: Long,
        val internalUrl: String?,
        val statusCode: Int,
        override val deviceInformation: DeviceInformation,
    ) : AnalyticsEvent(deviceInformation)

    /**
     * Diagnostic log trace.
     */
    data class Log(
        val message: String,
        val pid: Int,
        val tid: Int,
        val priorityLetter: Char,
        override val deviceInformation: DeviceInformation,
    ) : AnalyticsEvent(deviceInformation)

    /**
     * User authentication entry telemetry.
     */
    data class LoginEvent(
        val authority: String,
        val context: String?,
        override val deviceInformation: DeviceInformation,
    ) : AnalyticsEvent(deviceInformation)

    /**
     * User authentication exit telemetry.
     */
    data class LogoutEvent(
        val authority: String,
        val context: String?,
        override val deviceInformation: DeviceInformation,
    ) : AnalyticsEvent(deviceInformation)

    /**
     * Device information attached to the event.
     */
    abstract val deviceInformation: DeviceInformation
}
