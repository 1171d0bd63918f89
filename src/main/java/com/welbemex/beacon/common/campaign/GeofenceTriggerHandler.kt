package com.welbemex.beacon.common.campaign

import logging.Logger
import com.welbemex.beacon.common.geofence.GeofenceEventPayload
import com.welbemex.beacon.common.geofence.GeofenceEventPayload.GeofenceEventType
import com.welbemex.beacon.common.message.Message2 as Message
import com.welbemex.beacon.common.repository.CampaignDataRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/** Handles messages that should be triggered by geofence events. */
internal class GeofenceTriggerHandler(
    private val campaignDataRepository: CampaignDataRepository,
    internal val coroutineScope: CoroutineScope,
    internal val getCurrentTimestampSeconds: () -> Long,
    private val isAppRunningInForeground: () -> Boolean,
    private val getLastTriggerTimestampSeconds: (Message) -> Long?,
    internal val handleTriggeredMessages: (Collection<Message>) -> Unit,
) : (GeofenceEventPayload) -> Unit {

    /**
     * Called once per geofence event. The filtering and triggering run in a launched coroutine.
     */
    override operator fun invoke(payload: GeofenceEventPayload) {
        Logger.debug(
            "Geofence event: id: ${payload.geofenceId}, type: ${payload.eventType}"
        )
        // Events that arrive after the scope is cancelled are only logged and then dropped.
        if (coroutineScope.isActive) {
            coroutineScope.launch {
                // One timestamp is read per event and shared by the repository lookup and the
                // recurrence check.
                val timestamp = getCurrentTimestampSeconds()
                // Find all messages targeted with the geofence that triggered the event that meet
                // all trigger requirements.
                val messagesToTrigger =
                    filterTriggeredMessagesForGeofence(
                        timestamp,
                        payload.geofenceId,
                        payload.eventType
                    )
                // This may be called with an empty list when no message passes the filter.
                handleTriggeredMessages(messagesToTrigger)
            }
        }
    }

    /**
     * Filters all the messages that are to be triggered by the specified [geofenceId] that were
     * triggered by a geofence event of [type]. Also checks if the messages should be displayed
     * based on recurrence restrictions and foreground requirements.
     */
    internal suspend fun filterTriggeredMessagesForGeofence(
        timestamp: Long,
        geofenceId: String,
        type: GeofenceEventType
    ): List<Message> {
        // Checks run in order: foreground, recurrence, then event type. && stops at the first
        // failure.
        return campaignDataRepository
            .getMessagesByGeofence(geofenceId, timestamp)
            .filter { message: Message ->
                message.isAllowedInForeground(isAppRunningInForeground) &&
                    !isRecurringTriggerDue(message, timestamp, getLastTriggerTimestampSeconds) &&
                    when (message.trigger.type) {
                        // The when is exhaustive over trigger types, so a new type needs its own
                        // branch here.
                        Message.Trigger.TriggerType.ENTER -> type == GeofenceEventType.ENTER
                        Message.Trigger.TriggerType.EXIT -> type == GeofenceEventType.EXIT
                    }
            }
    }
}
