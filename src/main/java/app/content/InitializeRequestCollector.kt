/*
 * Turns an initialize state into a login or logout analytics event and records it. The event
 * carries the state's authority (empty when null), the classified origin URL and the current
 * config. Recording is enabled only when the config's loggingEnabled is true, and a null value
 * counts as false.
 */
package app.content

import app.content.InitializeStateType.LOGIN as INITIALIZE_STATE_TYPE_LOGIN
import app.content.InitializeStateType.LOGOUT as INITIALIZE_STATE_TYPE_LOGOUT
import app.telemetry.AnalyticsEvent

class InitializeRequestCollector(private val initializer: ContentInitializer) {

    suspend operator fun invoke(state: InitializeState, origin: String) {
        val event = when (state.type) {
            INITIALIZE_STATE_TYPE_LOGIN -> AnalyticsEvent.LoginEvent(
                state.authority.orEmpty(),
                initializer.classifyUrl(origin),
                initializer.configProvider(),
            )
            INITIALIZE_STATE_TYPE_LOGOUT -> AnalyticsEvent.LogoutEvent(
                state.authority.orEmpty(),
                initializer.classifyUrl(origin),
                initializer.configProvider(),
            )
        }
        initializer.logger.record(event, initializer.configProvider().loggingEnabled ?: false)
    }

}
