/*
 * Carries one result row of getMessagesByBeaconValues, which joins three kinds of stored data into
 * a flat record. The fields from id to imageDescription repeat MessageTable's columns. messageId
 * and the beaconUuid, beaconMajorIdentifier and beaconMinorIdentifier fields mirror the parameters
 * of insertMessageBeacon. uuid through longitude repeat BeaconTable's columns.
 */
package com.welbemex.common.database

import com.welbemex.beacon.common.message.Message2.MessageType
import com.welbemex.beacon.common.message.Message2.Trigger.TriggerType

/**
 * The major and minor fields are nullable on both the link side and the beacon side, so a missing
 * value prints as "null".
 */
data class GetMessagesByBeaconValues(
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
    val beaconUuid: String,
    val beaconMajorIdentifier: Long?,
    val beaconMinorIdentifier: Long?,
    val uuid: String,
    val majorIdentifier: Long?,
    val minorIdentifier: Long?,
    val latitude: Double,
    val longitude: Double,
) {
    /**
     * Lists every field in declaration order, one per line, between the bracket lines.
     */
    override fun toString(): String = """
    |GetMessagesByBeaconValues [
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
    |  beaconUuid: $beaconUuid
    |  beaconMajorIdentifier: $beaconMajorIdentifier
    |  beaconMinorIdentifier: $beaconMinorIdentifier
    |  uuid: $uuid
    |  majorIdentifier: $majorIdentifier
    |  minorIdentifier: $minorIdentifier
    |  latitude: $latitude
    |  longitude: $longitude
    |]
    """.trimMargin()
}
