package com.welbemex.common.database

import com.welbemex.beacon.common.message.Message2.MessageType
import com.welbemex.beacon.common.message.Message2.Trigger.TriggerType
import com.squareup.sqldelight.Query

/** Queries and inserts for the stored messages, beacons and geofences. */
interface MessageDatabase {
    /** Get the timestamp when the message database was last updated. */
    fun getUpdateTime(): Query<GetUpdateTime>

    /** Insert the time when the message database was last updated. */
    fun insertUpdateTime(insertTime_timestampSeconds: Long?)

    /** Get the messages that involve a specific geofence. */
    fun getMessagesByGeofenceId(
        id: String,
        currentTimestamp: Long?,
    ): Query<GetMessagesByGeofenceId>

    /** Get all the stored messages. */
    fun getAllMessages(): Query<MessageTable>

    /** Get a geofence by its id. */
    fun getGeofencesByMessageId(messageId: String): Query<GeofenceTable>

    /** Insert a geofence. */
    fun insertGeofence(id: String, latitude: Double, longitude: Double, radius: Double)

    /** Get a beacon by its uuid. */
    fun getBeaconsByMessageId(messageId: String): Query<BeaconTable>

    /** Insert a beacon. */
    fun insertBeacon(uuid: String, majorIdentifier: Long?, minorIdentifier: Long?, latitude: Double, longitude: Double)

    /** Get all the messages that reference a given beacon using its components. */
    fun getMessagesByBeaconValues(
        uuid: String,
        majorIdentifier: Long?,
        minorIdentifier: Long?,
        currentTimestamp: Long?,
    ): Query<GetMessagesByBeaconValues>

    /** Insert a message into the database. */
    fun insertMessage(
        id: String,
        type: MessageType,
        startTimestamp_timestampSeconds: Long?,
        endTimestamp_timestampSeconds: Long?,
        foregroundOnly: Long?,
        triggerType: TriggerType?,
        triggerDistanceMeters: Double?,
        minimumRecurringSeconds: Long?,
        title: String,
        body: String?,
        link: String?,
        imageUrl: String?,
        imageDescription: String?,
    )

    /** Associate a geofence with a message. */
    fun insertMessageGeofence(messageId: String, geofenceId: String)

    /** Associate a beacon with a message. */
    fun insertMessageBeacon(
        messageId: String,
        beaconUuid: String,
        beaconMajorIdentifier: Long?,
        beaconMinorIdentifier: Long?,
    )

    /**
     * Removes every stored beacon. getBeacon and getMessagesByBeaconValues read these rows.
     */
    fun deleteAllBeacons()

    /**
     * Removes every stored geofence. getGeofencesByMessageId and getMessagesByGeofenceId read these rows.
     */
    fun deleteAllGeofences()

    /**
     * Removes every stored message. Beacons and geofences are cleared through their own calls.
     */
    fun deleteAllMessages()
}
