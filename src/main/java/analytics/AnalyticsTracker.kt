package analytics

import app.telemetry.AnalyticsEvent
import app.telemetry.AnalyticsEventListener
import com.parse.ParseObject
import telemetry.putDevice

/**
 * Records each analytics event with its device context as a Parse object named after the event's
 * kind (for example "LoginEvent"), in the same backend as the remote log; nothing is sent while
 * Parse is not configured.
 */
class AnalyticsTracker : AnalyticsEventListener {

    override fun onEvent(event: AnalyticsEvent, immediate: Boolean) {
        ParseObject(event.javaClass.simpleName).apply {
            when (event) {
                is AnalyticsEvent.LoginEvent -> {
                    put("authority", event.authority)
                    put("context", event.context)
                }
                is AnalyticsEvent.LogoutEvent -> {
                    put("authority", event.authority)
                    put("context", event.context)
                }
                else -> put("event", event.toString())
            }
            putDevice(event.deviceInformation)
        }.saveEventually()
    }
}
