/*
 * Reads and writes campaign messages, with their beacons and geofences, in the local SQLDelight
 * database. Each of the three message getters runs its query on the IO dispatcher in a launched
 * child job. It builds a Message2 from each row by fetching that message's beacon and geofence
 * rows, then hands the list back through a cancellable continuation. replaceMessages goes the
 * other way: it clears the tables and reinserts messages, beacons, geofences and their link rows.
 * It then records the update time that getUpdateTimeSeconds reads back. Stored values are wider or
 * plainer than the domain types: flags are 0/1 longs, identifiers are longs and distances are
 * doubles.
 */
package com.welbemex.beacon.common.repository

import com.squareup.sqldelight.Transacter
import com.welbemex.beacon.common.beacon.Beacon
import com.welbemex.beacon.common.geofence.Geofence
import com.welbemex.beacon.common.message.Message2
import com.welbemex.common.database.BeaconTable
import com.welbemex.common.database.GeofenceTable
import com.welbemex.common.database.MessageDatabase
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * Provides a [CampaignDataRepository2] implementation backed by the local SQL database.
 */
class SqlDelightCampaignDataRepository(
    private val campaignQueries: MessageDatabase,
    private val nowProvider: (() -> Long)?,
) : CampaignDataRepository2 {
    /**
     * Every database read and write in this class is moved onto this dispatcher, either by launch
     * or by withContext.
     */
    internal val ioDispatcher = Dispatchers.IO

    /**
     * Returns the beacon rows and geofence rows that belong to one message id. The work runs in a
     * child coroutineScope, so cancelling the caller also cancels the lookup.
     */
    private suspend fun fetchMessageRows(messageId: String): Pair<List<BeaconTable>, List<GeofenceTable>> = coroutineScope {
        GetBeaconAndGeofenceRowsSuspend(this@SqlDelightCampaignDataRepository, this, messageId)()
    }

    /**
     * Calls block with campaignQueries directly and opens no transaction itself. The getters'
     * reads therefore run as separate statements.
     */
    internal suspend fun withTransaction(block: suspend (MessageDatabase) -> Unit): Unit {
        campaignQueries.let { block(it) }
    }

    /**
     * Uses the beacon's uuid, major, minor and the optional timestamp as the lookup key. Major and
     * minor are widened from Int to Long to match the stored columns, and a null identifier is
     * passed through as null.
     */
    override suspend fun getBeaconMessages(beacon: Beacon, timestampSeconds: Long?): Collection<Message2> = coroutineScope {
        suspendCancellableCoroutine { continuation ->
            launch(ioDispatcher) {
                withTransaction {
                    val beaconRows = it.getMessagesByBeaconValues(
                        beacon.uuid,
                        beacon.majorIdentifier?.toLong(),
                        beacon.minorIdentifier?.toLong(),
                        timestampSeconds
                    ).executeAsList()
                    // If the job was cancelled during the query, the per-row lookups are skipped.
                    // The caller suspended in suspendCancellableCoroutine is cancelled along with
                    // this child job, so no result is needed.
                    if (!isActive) {
                        return@withTransaction
                    }

                    // Each message row costs one more fetchMessageRows call. Ten rows mean ten
                    // extra beacon and geofence lookups.
                    val messages = beaconRows.map { row ->
                        val (beacons, geofences) = fetchMessageRows(row.id)
                        Message2(
                            id = row.id,
                            type = row.type,
                            trigger = Message2.Trigger(
                                row.startTimestampSeconds,
                                row.endTimestampSeconds,
                                row.foregroundOnly.let {
                                    // Only a stored 0 means false. A null or any non-zero value,
                                    // for example 1 or 2, reads as foreground only.
                                    it == null || it != 0L
                                },
                                row.triggerType ?: Message2.Trigger.TriggerType.ENTER,
                                triggerDistanceMeters = row.triggerDistanceMeters?.toFloat(),
                                row.minimumRecurringSeconds,
                            ),
                            content = Message2.Content(
                                title = row.title,
                                body = row.body,
                                link = row.link,
                                imageUrl = row.imageUrl,
                                imageDescription = row.imageDescription,
                            ),
                            beacons = beacons.map { it.toBeacon() },
                            geofences = geofences.map { it.toGeofence() },
                        )
                    }

                    // The result is delivered only while the job is still active. suspendCancellableCoroutine
                    // allows a single resume, and this path calls it at most once.
                    if (isActive) {
                        continuation.resume(messages)
                    }
                }
            }
        }
    }

    /**
     * Same flow as getBeaconMessages, but the messages are selected by geofence id and the
     * optional timestamp.
     */
    override suspend fun getGeofenceMessages(geofenceId: String, timestampSeconds: Long?): Collection<Message2> = coroutineScope {
        suspendCancellableCoroutine { continuation ->
            launch(ioDispatcher) {
                withTransaction {
                    val rows = it.getMessagesByGeofenceId(geofenceId, timestampSeconds).executeAsList()
                    // Cancellation check, for the same reason as in getBeaconMessages: a cancelled
                    // caller needs no result.
                    if (!isActive) {
                        return@withTransaction
                    }

                    val messages = rows.map { row ->
                        val (beacons, geofences) = fetchMessageRows(row.id)
                        Message2(
                            id = row.id,
                            type = row.type,
                            trigger = Message2.Trigger(
                                row.startTimestampSeconds,
                                row.endTimestampSeconds,
                                row.foregroundOnly.let {
                                    // A null column reads as true, matching the beacon path.
                                    // replaceMessages itself always writes 1 or 0.
                                    it == null || it != 0L
                                },
                                row.triggerType ?: Message2.Trigger.TriggerType.ENTER,
                                triggerDistanceMeters = row.triggerDistanceMeters?.toFloat(),
                                row.minimumRecurringSeconds,
                            ),
                            content = Message2.Content(
                                title = row.title,
                                body = row.body,
                                link = row.link,
                                imageUrl = row.imageUrl,
                                imageDescription = row.imageDescription,
                            ),
                            beacons = beacons.map { it.toBeacon() },
                            geofences = geofences.map { it.toGeofence() },
                        )
                    }

                    // Resumes once, and only while the job is still active. A second resume on the
                    // same continuation would throw.
                    if (isActive) {
                        continuation.resume(messages)
                    }
                }
            }
        }
    }

    /**
     * Loads every stored message, whatever its trigger or timestamp, and assembles each one the
     * same way as the filtered getters.
     */
    override suspend fun getMessages(): Collection<Message2> = coroutineScope {
        suspendCancellableCoroutine { continuation ->
            launch(ioDispatcher) {
                withTransaction {
                    // No filter is applied, so an empty table yields an empty collection once the
                    // mapping below runs.
                    val rows = it.getAllMessages().executeAsList()
                    if (!isActive) {
                        return@withTransaction
                    }

                    val messages = rows.map { row ->
                        val (beacons, geofences) = fetchMessageRows(row.id)
                        Message2(
                            id = row.id,
                            type = row.type,
                            trigger = Message2.Trigger(
                                row.startTimestampSeconds,
                                row.endTimestampSeconds,
                                row.foregroundOnly.let {
                                    // Boolean decoding here matches the other two getters: only 0
                                    // is false.
                                    it == null || it != 0L
                                },
                                row.triggerType ?: Message2.Trigger.TriggerType.ENTER,
                                triggerDistanceMeters = row.triggerDistanceMeters?.toFloat(),
                                row.minimumRecurringSeconds,
                            ),
                            content = Message2.Content(
                                title = row.title,
                                body = row.body,
                                link = row.link,
                                imageUrl = row.imageUrl,
                                imageDescription = row.imageDescription,
                            ),
                            beacons = beacons.map { it.toBeacon() },
                            geofences = geofences.map { it.toGeofence() },
                        )
                    }

                    if (isActive) {
                        continuation.resume(messages)
                    }
                }
            }
        }
    }

    /**
     * Returns null when the update-time query yields no row, for example before replaceMessages
     * has ever run.
     */
    override suspend fun getUpdateTimeSeconds(): Long? = withContext(ioDispatcher) {
        campaignQueries.getUpdateTime().executeAsOneOrNull()?.timestampSeconds
    }

    /**
     * Replaces every stored message, beacon and geofence with the given messages in one
     * transaction, and records the time of the replacement.
     */
    override suspend fun replaceMessages(messages: Collection<Message2>) = withContext(ioDispatcher) {
        // Beacon identifiers are narrowed back to Int by toBeacon. A stored value beyond the Int
        // range would wrap on the way out.
        val queries = campaignQueries
        val write = {
            queries.deleteAllMessages()
            queries.deleteAllBeacons()
            queries.deleteAllGeofences()
            for (message in messages) {
                // The trigger and content fields are written in the column order that
                // insertMessage expects. triggerDistanceMeters is widened from Float to Double for
                // storage.
                val trigger = message.trigger
                val content = message.content
                queries.insertMessage(
                    message.id,
                    message.type,
                    trigger.startTimestampSeconds,
                    trigger.endTimestampSeconds,
                    if (trigger.isForegroundOnly) 1L else 0L,
                    trigger.type,
                    trigger.triggerDistanceMeters?.toDouble(),
                    trigger.minimumRecurringSeconds,
                    content.title,
                    content.body,
                    content.link,
                    content.imageUrl,
                    content.imageDescription,
                )
                // Each beacon gets a beacon row plus a link row keyed by message id, uuid, major
                // and minor. Beacons are matched to messages through these link rows.
                for (beacon in message.beacons) {
                    val major = beacon.majorIdentifier?.toLong()
                    val minor = beacon.minorIdentifier?.toLong()
                    queries.insertBeacon(beacon.uuid, major, minor, beacon.latitude, beacon.longitude)
                    queries.insertMessageBeacon(message.id, beacon.uuid, major, minor)
                }
                // The geofence's requestId becomes the stored id. toGeofence later reads that id
                // back, and the radius is widened to Double here.
                for (geofence in message.geofences) {
                    queries.insertGeofence(geofence.requestId, geofence.latitude, geofence.longitude, geofence.radius.toDouble())
                    queries.insertMessageGeofence(message.id, geofence.requestId)
                }
            }
            queries.insertUpdateTime(nowProvider?.invoke())
        }
        // When the database is a Transacter, the deletes and inserts commit together. Otherwise
        // each statement runs on its own.
        if (queries is Transacter) queries.transaction { write() } else write()
    }
}

/**
 * Converts stored Long identifiers back to Int?, and keeps nulls as nulls.
 */
private fun BeaconTable.toBeacon() =
    Beacon(uuid, majorIdentifier?.toInt(), minorIdentifier?.toInt(), latitude, longitude)

/**
 * Narrows the stored Double radius back to the Float that Geofence holds.
 */
private fun GeofenceTable.toGeofence() = Geofence(id, latitude, longitude, radius.toFloat())
