/*
 * Stores and reads beacon campaign data through a SQLDelight SqlDriver: messages, beacons,
 * geofences, the two tables linking messages to beacons and geofences, and a single update-time
 * row. Each write runs one SQL statement with driver.execute, then calls notifyQueries with the
 * same integer and with the listener lists of the reads it may change. Each read returns a Query
 * whose execute runs the SQL and whose mapper turns cursor columns, by index, into a row object
 * through one of the private row-mapper objects. Message type and trigger type are stored as
 * strings, converted through database.messageTableAdapter on the way in and out. A Query sits in
 * the listener list passed to its constructor, so a write that names that list refreshes it for
 * its observers.
 */
package com.welbemex.beacon.common.database.beacon

import com.welbemex.beacon.common.message.Message2.MessageType
import com.welbemex.beacon.common.message.Message2.Trigger.TriggerType
import com.welbemex.common.database.BeaconTable
import com.welbemex.common.database.GeofenceTable
import com.welbemex.common.database.GetMessagesByBeaconValues
import com.welbemex.common.database.GetMessagesByGeofenceId
import com.welbemex.common.database.GetUpdateTime
import com.welbemex.common.database.MessageDatabase
import com.welbemex.common.database.MessageTable
import java.util.concurrent.CopyOnWriteArrayList
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver

/**
 * Extends TransacterImpl, so callers can group several of these writes in transaction { }. Inside
 * a transaction, notifyQueries holds the refresh until the outermost transaction ends.
 */
class CampaignQueries(
  val database: BeaconDatabase,
  val driver: SqlDriver,
) : TransacterImpl(driver), MessageDatabase {
  /**
   * Holds the queries from getUpdateTime. CopyOnWriteArrayList lets queries join or leave the list
   * while a notification is iterating over it.
   */
  internal val updateTimeListeners: MutableList<Query<*>> = CopyOnWriteArrayList()

  /**
   * Reads only the row with id 1, the row insertUpdateTime writes. With no such row the query
   * yields no rows, and a NULL timestamp maps to null.
   */
  override fun getUpdateTime(): Query<GetUpdateTime> = Query(1930000068, updateTimeListeners, driver, "Campaign.sq", "getUpdateTime", "SELECT UpdateTime.timestampSeconds FROM UpdateTime WHERE id = 1") {
      cursor ->
    val timestampSeconds = cursor.getLong(0)
    UpdateTimeRowMapper(timestampSeconds)
  }

  /**
   * Upserts row id 1, so repeated calls overwrite one value instead of adding rows. A null
   * argument stores NULL.
   */
  override fun insertUpdateTime(timestampSeconds: Long?) {
    // The same number goes to execute here and to notifyQueries below; keep the pair matching
    // when editing a statement.
    driver.execute(-1590836016, """INSERT OR REPLACE INTO UpdateTime VALUES (1, ?)""", 1) {
          bindLong(1, timestampSeconds)
        }
    // Refreshes the queries in database.beaconDao's updateTimeListeners list, the list name
    // getUpdateTime registers with.
    notifyQueries(-1590836016) { database.beaconDao.updateTimeListeners }
  }

  /**
   * Notified by insertMessage and deleteAllMessages.
   */
  internal val messageListeners: MutableList<Query<*>> = CopyOnWriteArrayList()

  /**
   * Watched by getAllMessages. Refreshed by insertMessage and deleteAllMessages.
   */
  internal val allMessagesListeners: MutableList<Query<*>> = CopyOnWriteArrayList()

  /**
   * Returns every MessageTable row, under the getAllMessages label. Indexes 0 to 12 follow the
   * table's column order.
   */
  override fun getAllMessages(): Query<MessageTable> = Query(-3859393, allMessagesListeners, driver, "Campaign.sq", "getAllMessages", "SELECT * FROM MessageTable") { cursor ->
    AllMessagesRowMapper(
      cursor.getString(0)!!,
      database.messageTableAdapter.typeAdapter.decode(cursor.getString(1)!!),
      cursor.getLong(2),
      cursor.getLong(3),
      cursor.getLong(4),
      cursor.getString(5)?.let { database.messageTableAdapter.triggerTypeAdapter.decode(it) },
      cursor.getDouble(6),
      cursor.getLong(7),
      cursor.getString(8),
      cursor.getString(9),
      cursor.getString(10),
      cursor.getString(11),
      cursor.getString(12)
    )
  }

  /**
   * Returns messages linked to the beacon with these values that are active at timestampSeconds,
   * or every linked message when timestampSeconds is null. The mapper reads columns 0 to 12 as
   * MessageTable, 13 to 16 as the link row and 17 to 21 as the beacon. A NULL beacon latitude or
   * longitude throws at !!.
   */
  override fun getMessagesByBeaconValues(
    uuid: String,
    majorIdentifier: Long?,
    minorIdentifier: Long?,
    timestampSeconds: Long?,
  ): Query<GetMessagesByBeaconValues> = MessagesByBeaconValuesQuery(uuid, majorIdentifier, minorIdentifier, timestampSeconds) { cursor ->
    MessageBeaconRowMapper(
      cursor.getString(0)!!,
      database.messageTableAdapter.typeAdapter.decode(cursor.getString(1)!!),
      cursor.getLong(2),
      cursor.getLong(3),
      cursor.getLong(4),
      cursor.getString(5)?.let { database.messageTableAdapter.triggerTypeAdapter.decode(it) },
      cursor.getDouble(6),
      cursor.getLong(7),
      cursor.getString(8),
      cursor.getString(9),
      cursor.getString(10),
      cursor.getString(11),
      cursor.getString(12),
      cursor.getString(13),
      cursor.getString(14),
      cursor.getLong(15),
      cursor.getLong(16),
      cursor.getString(17),
      cursor.getLong(18),
      cursor.getLong(19),
      cursor.getDouble(20)!!,
      cursor.getDouble(21)!!
    )
  }

  /**
   * Links a message to a beacon by uuid and identifier pair. OR REPLACE deletes any row that
   * conflicts with a unique constraint and then inserts, instead of failing.
   */
  override fun insertMessageBeacon(
    messageId: String,
    beaconUuid: String,
    majorIdentifier: Long?,
    minorIdentifier: Long?,
  ) {
    driver.execute(1711327602, """
    |INSERT OR REPLACE
    |    INTO MessageBeaconTable (messageId, beaconUuid, beaconMajorIdentifier, beaconMinorIdentifier)
    |    VALUES (?, ?, ?, ?)
    """.trimMargin(), 4) {
          bindString(1, messageId)
          bindString(2, beaconUuid)
          bindLong(3, majorIdentifier)
          bindLong(4, minorIdentifier)
        }
    // Refreshes the two reads that join MessageBeaconTable: messages by beacon values and beacons
    // by message.
    notifyQueries(1711327602) {
        database.beaconDao.beaconListeners + database.beaconDao.messageBeaconListeners
    }
  }

  /**
   * Links a message to a geofence. As with beacon links, a conflicting row is replaced instead of
   * raising an error.
   */
  override fun insertMessageGeofence(messageId: String, geofenceId: String) {
    driver.execute(140752174, """INSERT OR REPLACE INTO MessageGeofenceTable (messageId, geofenceId) VALUES (?, ?)""", 2) {
          bindString(1, messageId)
          bindString(2, geofenceId)
        }
    // Refreshes the two reads that join MessageGeofenceTable: geofences by message and messages by
    // geofence.
    notifyQueries(140752174) {
      database.beaconDao.messageGeofenceListeners + database.beaconDao.messagesByGeofenceListeners
    }
  }

  /**
   * Adds one message row. This is a plain INSERT, so a row that breaks a table constraint makes
   * the statement fail instead of replacing the stored row.
   */
  override fun insertMessage(
    id: String,
    type: MessageType,
    startTimestampSeconds: Long?,
    endTimestampSeconds: Long?,
    foregroundOnly: Long?,
    triggerType: TriggerType?,
    triggerDistanceMeters: Double?,
    minimumRecurringSeconds: Long?,
    title: String,
    body: String?,
    link: String?,
    imageUrl: String?,
    imageDescription: String?,
  ) {
    driver.execute(1007776654, """
    |INSERT INTO MessageTable (id, type, startTimestampSeconds, endTimestampSeconds, foregroundOnly,
    |        triggerType, triggerDistanceMeters, minimumRecurringSeconds, title, body, link, imageUrl,
    |        imageDescription)
    |    VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
    """.trimMargin(), 13) {
          bindString(1, id)
          // Stores the type as the adapter's encoded string. Every read path decodes column 1 with
          // the same adapter.
          bindString(2, database.messageTableAdapter.typeAdapter.encode(type))
          bindLong(3, startTimestampSeconds)
          bindLong(4, endTimestampSeconds)
          bindLong(5, foregroundOnly)
          // A missing trigger type is bound as NULL without calling encode. Reads mirror this by
          // applying ?.let before decode.
          bindString(6, if (triggerType != null) database.messageTableAdapter.triggerTypeAdapter.encode(triggerType) else null)
          bindDouble(7, triggerDistanceMeters)
          bindLong(8, minimumRecurringSeconds)
          bindString(9, title)
          bindString(10, body)
          bindString(11, link)
          bindString(12, imageUrl)
          bindString(13, imageDescription)
        }
    // Refreshes every read that returns MessageTable columns: messages by beacon values, all
    // messages and messages by geofence. It also notifies messageListeners.
    notifyQueries(1007776654) {
        database.beaconDao.beaconListeners + database.beaconDao.messageListeners +
        database.beaconDao.allMessagesListeners + database.beaconDao.messagesByGeofenceListeners
    }
  }

  /**
   * Stores one beacon's identifiers and position. Latitude and longitude are non-null here, which
   * the !! reads in getBeaconsByMessageId and getMessagesByBeaconValues depend on.
   */
  override fun insertBeacon(
    uuid: String,
    majorIdentifier: Long?,
    minorIdentifier: Long?,
    latitude: Double,
    longitude: Double,
  ) {
    driver.execute(1795247069, """INSERT OR REPLACE INTO BeaconTable (uuid, majorIdentifier, minorIdentifier, latitude, longitude) VALUES (?, ?, ?, ?, ?)""", 5) {
          bindString(1, uuid)
          bindLong(2, majorIdentifier)
          bindLong(3, minorIdentifier)
          bindDouble(4, latitude)
          bindDouble(5, longitude)
        }
    // Refreshes both reads whose joins touch BeaconTable, plus beaconDeleteListeners.
    notifyQueries(1795247069) {
      database.beaconDao.beaconListeners + database.beaconDao.messageBeaconListeners +
    database.beaconDao.beaconDeleteListeners }
  }

  /**
   * Returns messages linked to geofenceId and active at timestampSeconds, or all linked messages
   * when it is null. Columns 13 and 14 are the MessageGeofenceTable columns that SELECT * appends
   * after the 13 message columns.
   */
  override fun getMessagesByGeofenceId(geofenceId: String, timestampSeconds: Long?): Query<GetMessagesByGeofenceId> = MessagesByGeofenceIdQuery(geofenceId, timestampSeconds) { cursor ->
    MessageRowMapper(
      cursor.getString(0)!!,
      database.messageTableAdapter.typeAdapter.decode(cursor.getString(1)!!),
      cursor.getLong(2),
      cursor.getLong(3),
      cursor.getLong(4),
      cursor.getString(5)?.let { database.messageTableAdapter.triggerTypeAdapter.decode(it) },
      cursor.getDouble(6),
      cursor.getLong(7),
      cursor.getString(8),
      cursor.getString(9),
      cursor.getString(10),
      cursor.getString(11),
      cursor.getString(12),
      cursor.getString(13),
      cursor.getString(14)
    )
  }

  internal val beaconDeleteListeners: MutableList<Query<*>> = CopyOnWriteArrayList()

  /**
   * Empties BeaconTable. The statement has no parameters, hence the binding count of 0 and no
   * binder lambda.
   */
  override fun deleteAllBeacons() {
    driver.execute(-869908726, """DELETE FROM BeaconTable""", 0)
    notifyQueries(-869908726) { database.beaconDao.beaconListeners +
    database.beaconDao.messageBeaconListeners + database.beaconDao.beaconDeleteListeners }
  }

  /**
   * Notified by insertGeofence and deleteAllGeofences.
   */
  internal val geofenceListeners: MutableList<Query<*>> = CopyOnWriteArrayList()

  /**
   * Watched by BeaconsByMessageIdQuery.
   */
  internal val messageBeaconListeners: MutableList<Query<*>> = CopyOnWriteArrayList()

  /**
   * Stores one geofence by id with its centre and radius, replacing any conflicting row.
   */
  override fun insertGeofence(
    id: String,
    latitude: Double,
    longitude: Double,
    radius: Double,
  ) {
    driver.execute(-817018663, """INSERT OR REPLACE INTO GeofenceTable (id, latitude, longitude, radius) VALUES (?, ?, ?, ?)""", 4) {
          bindString(1, id)
          bindDouble(2, latitude)
          bindDouble(3, longitude)
          bindDouble(4, radius)
        }
    notifyQueries(-817018663) {
      database.beaconDao.geofenceListeners + database.beaconDao.messageGeofenceListeners
    }
  }

  /**
   * Lists the beacons linked to messageId, matching link rows on uuid and both identifiers.
   * Columns 3 and 4 are read with !!, so a NULL coordinate throws NullPointerException.
   */
  override fun getBeaconsByMessageId(messageId: String): Query<BeaconTable> = BeaconsByMessageIdQuery(messageId) { cursor ->
    BeaconRowMapper(
      cursor.getString(0)!!,
      cursor.getLong(1),
      cursor.getLong(2),
      cursor.getDouble(3)!!,
      cursor.getDouble(4)!!
    )
  }

  /**
   * Watched by GeofencesByMessageIdQuery.
   */
  internal val messageGeofenceListeners: MutableList<Query<*>> = CopyOnWriteArrayList()

  /**
   * Watched by MessagesByBeaconValuesQuery.
   */
  internal val beaconListeners: MutableList<Query<*>> = CopyOnWriteArrayList()

  /**
   * Lists the geofences linked to messageId. Both coordinates and the radius are read with !!, so
   * a NULL in any of them throws.
   */
  override fun getGeofencesByMessageId(messageId: String): Query<GeofenceTable> = GeofencesByMessageIdQuery(messageId) { cursor ->
    GeofenceRowMapper(
      cursor.getString(0)!!,
      cursor.getDouble(1)!!,
      cursor.getDouble(2)!!,
      cursor.getDouble(3)!!
    )
  }

  /**
   * Watched by MessagesByGeofenceIdQuery.
   */
  internal val messagesByGeofenceListeners: MutableList<Query<*>> = CopyOnWriteArrayList()

  /**
   * Empties MessageTable and notifies all six message and link lists, which cover every read here
   * that touches messages or their links.
   */
  override fun deleteAllMessages() {
    driver.execute(1323354705, """DELETE FROM MessageTable""", 0)
    notifyQueries(1323354705) { 
        database.beaconDao.beaconListeners +
    database.beaconDao.messageBeaconListeners +
    database.beaconDao.messageListeners +
    database.beaconDao.messageGeofenceListeners +
    database.beaconDao.allMessagesListeners +
    database.beaconDao.messagesByGeofenceListeners
    }
  }

  /**
   * Empties GeofenceTable and refreshes geofenceListeners plus both reads that join
   * MessageGeofenceTable.
   */
  override fun deleteAllGeofences() {
    driver.execute(705789070, """DELETE FROM GeofenceTable""", 0)
    notifyQueries(705789070) { 
        database.beaconDao.geofenceListeners +
    database.beaconDao.messageGeofenceListeners +
    database.beaconDao.messagesByGeofenceListeners
    }
  }

  /**
   * Query behind getBeaconsByMessageId. As an inner class it uses the outer driver, and being in
   * messageBeaconListeners ties it to link and beacon writes.
   */
  inner class BeaconsByMessageIdQuery<out T : Any>(
    public val messageId: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(messageBeaconListeners, mapper) {
    /**
     * Runs again on each execute. The fixed identifier lets the driver reuse a prepared statement.
     */
    override fun execute(): SqlCursor = driver.executeQuery(-1183173046, """
    |SELECT uuid, majorIdentifier, minorIdentifier, latitude, longitude FROM BeaconTable
    |    INNER JOIN MessageBeaconTable ON BeaconTable.uuid = MessageBeaconTable.beaconUuid
    |        AND BeaconTable.majorIdentifier = MessageBeaconTable.beaconMajorIdentifier
    |        AND BeaconTable.minorIdentifier = MessageBeaconTable.beaconMinorIdentifier
    |    WHERE MessageBeaconTable.messageId = ?
    """.trimMargin(), 1) {
          bindString(1, messageId)
        }

    /**
     * Label for logging and debugging, in the form file name then query name.
     */
    override fun toString(): String = "Campaign.sq:getBeaconsByMessageId"
  }

  /**
   * Query behind getMessagesByGeofenceId, kept in messagesByGeofenceListeners.
   */
  inner class MessagesByGeofenceIdQuery<out T : Any>(
    public val geofenceId: String,
    public val timestampSeconds: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(messagesByGeofenceListeners, mapper) {
    /**
     * GROUP BY gives one row per message id. Example with timestampSeconds 100: a message with
     * start 50 and end 101 is kept, but one with end 100 is dropped, because the start bound is
     * inclusive and the end bound is exclusive. A NULL start or end leaves that side open.
     */
    override fun execute(): SqlCursor = driver.executeQuery(813255148, """
    |SELECT * FROM MessageTable
    |    INNER JOIN MessageGeofenceTable ON MessageTable.id = MessageGeofenceTable.messageId
    |    WHERE MessageGeofenceTable.geofenceId = ?
    |            AND (
    |                -- ?2 is timestamp, so if it's not null, compare to startTimestampSeconds and endTimestampSeconds
    |                ? IS NULL OR (
    |                    (MessageTable.startTimestampSeconds IS NULL OR MessageTable.startTimestampSeconds <= ?)
    |                    AND (MessageTable.endTimestampSeconds IS NULL OR MessageTable.endTimestampSeconds > ?)
    |                )
    |            )
    |    GROUP BY MessageTable.id
    """.trimMargin(), 4) {
          bindString(1, geofenceId)
          // The same timestamp fills three placeholders: the IS NULL test and both bounds.
          bindLong(2, timestampSeconds)
          bindLong(3, timestampSeconds)
          bindLong(4, timestampSeconds)
        }

    override fun toString(): String = "Campaign.sq:getMessagesByGeofenceId"
  }

  /**
   * Query behind getGeofencesByMessageId, kept in messageGeofenceListeners.
   */
  inner class GeofencesByMessageIdQuery<out T : Any>(
    public val messageId: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(messageGeofenceListeners, mapper) {
    override fun execute(): SqlCursor = driver.executeQuery(-939028474, """
    |SELECT id, latitude, longitude, radius FROM GeofenceTable
    |    INNER JOIN MessageGeofenceTable ON GeofenceTable.id = MessageGeofenceTable.geofenceId
    |    WHERE MessageGeofenceTable.messageId = ?
    """.trimMargin(), 1) {
          bindString(1, messageId)
        }

    override fun toString(): String = "Campaign.sq:getGeofencesByMessageId"
  }

  /**
   * Query behind getMessagesByBeaconValues, kept in beaconListeners.
   */
  inner class MessagesByBeaconValuesQuery<out T : Any>(
    public val uuid: String,
    public val majorIdentifier: Long?,
    public val minorIdentifier: Long?,
    public val timestampSeconds: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(beaconListeners, mapper) {
    // NULL identifiers only match with IS, so the SQL is built per call and has no cached identifier
    override fun execute(): SqlCursor = driver.executeQuery(null, """
    |SELECT * FROM MessageTable
    |    INNER JOIN MessageBeaconTable ON MessageTable.id = MessageBeaconTable.messageId
    |    INNER JOIN BeaconTable ON MessageBeaconTable.beaconUuid = BeaconTable.uuid
    |        AND MessageBeaconTable.beaconMajorIdentifier = BeaconTable.majorIdentifier
    |        AND MessageBeaconTable.beaconMinorIdentifier = BeaconTable.minorIdentifier
    |    WHERE BeaconTable.uuid = ? AND BeaconTable.majorIdentifier ${ if (majorIdentifier == null)
               "IS" else "=" } ? AND BeaconTable.minorIdentifier ${ if (minorIdentifier != null) "=" else
                   "IS" } ?
    |            AND (
    |                -- ?4 is timestamp, so if it's not null, compare to startTimestampSeconds and endTimestampSeconds
    |                ? IS NULL OR (
    |                    (MessageTable.startTimestampSeconds IS NULL OR MessageTable.startTimestampSeconds <= ?)
    |                    AND (MessageTable.endTimestampSeconds IS NULL OR MessageTable.endTimestampSeconds > ?)
    |                )
    |            )
    |    GROUP BY MessageTable.id
    """.trimMargin(), 6) {
          // Placeholders are bound in text order: uuid, major, minor, then the timestamp three
          // times. Example: major 5 and minor null produce majorIdentifier = ? AND minorIdentifier
          // IS ?, with 5 and NULL bound.
          bindString(1, uuid)
          bindLong(2, majorIdentifier)
          bindLong(3, minorIdentifier)
          bindLong(4, timestampSeconds)
          bindLong(5, timestampSeconds)
          bindLong(6, timestampSeconds)
        }

    override fun toString(): String = "Campaign.sq:getMessagesByBeaconValues"
  }

  /**
   * Builds a GetMessagesByGeofenceId from one row. Title, messageId and geofenceId arrive nullable
   * and are asserted with !!, so a NULL in any of them throws NullPointerException.
   */
  private object MessageRowMapper : (String, MessageType, Long?, Long?, Long?, TriggerType?, Double?, Long?,
      String?, String?, String?, String?, String?, String?, String?) -> GetMessagesByGeofenceId {
    override fun invoke(
      id: String,
      type: MessageType,
      startTimestampSeconds: Long?,
      endTimestampSeconds: Long?,
      foregroundOnly: Long?,
      triggerType: TriggerType?,
      triggerDistanceMeters: Double?,
      minimumRecurringSeconds: Long?,
      title: String?,
      body: String?,
      link: String?,
      imageUrl: String?,
      imageDescription: String?,
      messageId: String?,
      geofenceId: String?,
    ) = GetMessagesByGeofenceId(
      id,
      type,
      startTimestampSeconds,
      endTimestampSeconds,
      foregroundOnly,
      triggerType,
      triggerDistanceMeters,
      minimumRecurringSeconds,
      title!!,
      body,
      link,
      imageUrl,
      imageDescription,
      messageId!!,
      geofenceId!!
    )
  }

  /**
   * Wraps the possibly null timestamp unchanged.
   */
  private object UpdateTimeRowMapper : (Long?) -> GetUpdateTime {
    override fun invoke(timestampSeconds: Long?) = GetUpdateTime(
      timestampSeconds
    )
  }

  /**
   * Passes the five beacon columns straight through. The non-null coordinates were already
   * asserted when the cursor was read.
   */
  private object BeaconRowMapper : (String, Long?, Long?, Double, Double) -> BeaconTable {
    override fun invoke(
      uuid: String,
      majorIdentifier: Long?,
      minorIdentifier: Long?,
      latitude: Double,
      longitude: Double,
    ) = BeaconTable(
      uuid,
      majorIdentifier,
      minorIdentifier,
      latitude,
      longitude
    )
  }

  /**
   * Passes the geofence columns straight through. Null checks happen at the cursor read.
   */
  private object GeofenceRowMapper : (String, Double, Double, Double) -> GeofenceTable {
    override fun invoke(
      id: String,
      latitude: Double,
      longitude: Double,
      radius: Double,
    ) = GeofenceTable(
      id,
      latitude,
      longitude,
      radius
    )
  }

  /**
   * Used by getAllMessages. Only title is asserted non-null here, and the other columns keep their
   * nullability.
   */
  private object AllMessagesRowMapper : (String, MessageType, Long?, Long?, Long?, TriggerType?, Double?, Long?,
      String?, String?, String?, String?, String?) -> MessageTable {
    override fun invoke(
      id: String,
      type: MessageType,
      startTimestampSeconds: Long?,
      endTimestampSeconds: Long?,
      foregroundOnly: Long?,
      triggerType: TriggerType?,
      triggerDistanceMeters: Double?,
      minimumRecurringSeconds: Long?,
      title: String?,
      body: String?,
      link: String?,
      imageUrl: String?,
      imageDescription: String?,
    ) = MessageTable(
      id,
      type,
      startTimestampSeconds,
      endTimestampSeconds,
      foregroundOnly,
      triggerType,
      triggerDistanceMeters,
      minimumRecurringSeconds,
      title!!,
      body,
      link,
      imageUrl,
      imageDescription
    )
  }

  /**
   * Used by getMessagesByBeaconValues. Title, messageId, beaconUuid and uuid are asserted non-null
   * here, while latitude and longitude were asserted at the cursor read.
   */
  private object MessageBeaconRowMapper : (String, MessageType, Long?, Long?, Long?, TriggerType?, Double?, Long?,
      String?, String?, String?, String?, String?, String?, String?, Long?, Long?, String?, Long?, Long?, Double,
      Double) -> GetMessagesByBeaconValues {
    override fun invoke(
      id: String,
      type: MessageType,
      startTimestampSeconds: Long?,
      endTimestampSeconds: Long?,
      foregroundOnly: Long?,
      triggerType: TriggerType?,
      triggerDistanceMeters: Double?,
      minimumRecurringSeconds: Long?,
      title: String?,
      body: String?,
      link: String?,
      imageUrl: String?,
      imageDescription: String?,
      messageId: String?,
      beaconUuid: String?,
      beaconMajorIdentifier: Long?,
      beaconMinorIdentifier: Long?,
      uuid: String?,
      majorIdentifier: Long?,
      minorIdentifier: Long?,
      latitude: Double,
      longitude: Double,
    ) = GetMessagesByBeaconValues(
      id,
      type,
      startTimestampSeconds,
      endTimestampSeconds,
      foregroundOnly,
      triggerType,
      triggerDistanceMeters,
      minimumRecurringSeconds,
      title!!,
      body,
      link,
      imageUrl,
      imageDescription,
      messageId!!,
      beaconUuid!!,
      beaconMajorIdentifier,
      beaconMinorIdentifier,
      uuid!!,
      majorIdentifier,
      minorIdentifier,
      latitude,
      longitude
    )
  }
}
