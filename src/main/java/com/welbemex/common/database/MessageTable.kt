/*
 * Holds one stored message as getAllMessages returns it, with columns matching insertMessage's
 * parameters one for one. The nested Adapter pairs one ColumnAdapter for the MessageType column
 * with one for the TriggerType column. Each adapter turns its enum into a String for storage and
 * back into the enum when a row is read.
 */
package com.welbemex.common.database

import com.welbemex.beacon.common.message.Message2.MessageType
import com.welbemex.beacon.common.message.Message2.Trigger.TriggerType
import com.squareup.sqldelight.ColumnAdapter

/**
 * Only id, type and title are non-null. Every timing, trigger and content field may be absent.
 */
data class MessageTable(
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
) {
    /**
     * The printed form shows null fields as "null" and places each field on its own indented line.
     */
    override fun toString(): String = """
    |MessageTable [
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
    |]
    """.trimMargin()

    /** Column adapters for the enum columns, stored as strings. */
    class Adapter(
        val typeAdapter: ColumnAdapter<MessageType, String>,
        val triggerTypeAdapter: ColumnAdapter<TriggerType, String>
    )
}
