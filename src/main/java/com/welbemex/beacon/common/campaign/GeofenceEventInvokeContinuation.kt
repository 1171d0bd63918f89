/*
 * Builds a coroutine body for one geofence event. It reads the handler's clock, asks which
 * messages this geofence and event type trigger, and passes any matches back to the handler.
 */
package com.welbemex.beacon.common.campaign

import com.welbemex.beacon.common.geofence.GeofenceEventPayload
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

internal fun geofenceEventInvokeContinuation(
    handler: GeofenceTriggerHandler,
    payload: GeofenceEventPayload
): suspend CoroutineScope.() -> Unit =
    {
        val currentTimestampSeconds = handler.getCurrentTimestampSeconds()
        val triggeredMessages =
            handler.filterTriggeredMessagesForGeofence(
                currentTimestampSeconds,
                payload.geofenceId,
                payload.eventType
            )
        if (handler.coroutineScope.isActive && triggeredMessages.isNotEmpty()) {
            // Skipped if the handler's scope was cancelled during filtering, or if nothing
            // matched.
            handler.handleTriggeredMessages(triggeredMessages)
        }
    }
