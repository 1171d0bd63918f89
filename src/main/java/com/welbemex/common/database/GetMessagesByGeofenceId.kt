package com.welbemex.common.database

import com.welbemex.beacon.common.message.Message2.MessageType
import com.welbemex.beacon.common.message.Message2.Trigger.TriggerType

/**
 * One result row linking a message to a geofence. It holds the message fields, then messageId and
 * geofenceId. It carries no geofence coordinates or radius, so those come from getGeofencesByMessageId.
 */
data class GetMessagesByGeofenceId(
    val id: String,
    val type: MessageType,
    val startTimestampSeconds: Long?,
    val endTimestampSeconds: Long?,
    val foregroundOnly: Long?,
    val triggerType: TriggerType?,
    val triggerDistanceMeters: Double?,
    val minimumRecurringSeconds: Long?,
    val title: String,
    val body: String?,
    val link: String?,
    val imageUrl: String?,
    val imageDescription: String?,
    val messageId: String,
    val geofenceId: String,
) {
    override fun toString(): String = """
    |GetMessagesByGeofenceId [
    |  id: $id
    |  type: $type
    |  startTimestampSeconds: $startTimestampSeconds
    |  endTimestampSeconds: $endTimestampSeconds
    |  foregroundOnly: $foregroundOnly
    |  triggerType: $triggerType
    |  triggerDistanceMeters: $triggerDistanceMeters
    |  minimumRecurringSeconds: $minimumRecurringSeconds
    |  title: $title
    |  body: $body
    |  link: $link
    |  imageUrl: $imageUrl
    |  imageDescription: $imageDescription
    |  messageId: $messageId
    |  geofenceId: $geofenceId
    |]
    """.trimMargin()
}
