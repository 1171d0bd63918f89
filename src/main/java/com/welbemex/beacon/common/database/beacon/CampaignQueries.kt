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
import w7.d0_2
import y6.b_2
import y6.e_2

class CampaignQueries(
  val database: BeaconDatabase,
  val driver: a7.c_2,
) : e_2(driver), MessageDatabase {
  /**
   * CopyOnWriteArrayList lets these lists be iterated while another thread adds or removes
   * entries, at the cost of a copy on each write.
   */
  internal val updateTimeListeners: MutableList<b_2<*>> = CopyOnWriteArrayList()

  /**
   * Only row id 1 is read, the row deleteBefore writes; with no such row the result is empty.
   */
  override fun getUpdateTime(): b_2<GetUpdateTime> = d0_2.g(1930000068, updateTimeListeners, driver, "getUpdateTime", "SELECT UpdateTime.timestampSeconds FROM UpdateTime WHERE id = 1") {
      cursor ->
    val timestampSeconds = cursor.getLong(0)
    UpdateTimeRowMapper(timestampSeconds)
  }

  /**
   * Nothing is deleted here: timestampSeconds is stored as row 1 of UpdateTime, the row
   * getUpdateTime reads. INSERT OR REPLACE overwrites that row on a key conflict instead of
   * failing.
   */
  override fun deleteBefore(timestampSeconds: Long?) {
    // The same number goes to n here and to o below; keep the pair matching when editing a
    // statement.
    driver.n(-1590836016, """INSERT OR REPLACE INTO UpdateTime VALUES (1, ?)""") {
          f(1, timestampSeconds)
        }
    o(-1590836016) { database.beaconDao.updateTimeListeners }
  }

  internal val messageListeners: MutableList<b_2<*>> = CopyOnWriteArrayList()

  internal val allMessagesListeners: MutableList<b_2<*>> = CopyOnWriteArrayList()

  /**
   * Despite the name, this returns every MessageTable row under the getAllMessages label. Indexes
   * 0 to 12 follow the table's column order.
   */
  override fun getGeofences(): b_2<MessageTable> = d0_2.g(-3859393, allMessagesListeners, driver, "getAllMessages", "SELECT * FROM MessageTable") { cursor ->
    AllMessagesRowMapper(
      cursor.getString(0)!!,
      database.messageTableAdapter.typeAdapter.b(cursor.getString(1)!!),
      cursor.getLong(2),
      cursor.getLong(3),
      cursor.getLong(4),
      cursor.getString(5)?.let { database.messageTableAdapter.triggerTypeAdapter.b(it) },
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
   * In SELECT * order, columns 0 to 12 come from MessageTable, 13 to 16 from MessageBeaconTable
   * and 17 to 21 from BeaconTable. Latitude and longitude at 20 and 21 are asserted non-null, so a
   * NULL in either throws.
   */
  override fun getMessagesByBeaconValues(
    uuid: String,
    majorIdentifier: Long?,
    minorIdentifier: Long?,
    timestampSeconds: Long?,
  ): b_2<GetMessagesByBeaconValues> = MessagesByBeaconValuesQuery(uuid, majorIdentifier, minorIdentifier, timestampSeconds) { cursor ->
    MessageBeaconRowMapper(
      cursor.getString(0)!!,
      database.messageTableAdapter.typeAdapter.b(cursor.getString(1)!!),
      cursor.getLong(2),
      cursor.getLong(3),
      cursor.getLong(4),
      cursor.getString(5)?.let { database.messageTableAdapter.triggerTypeAdapter.b(it) },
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

  override fun addMessage(
    messageId: String,
    beaconUuid: String,
    majorIdentifier: Long?,
    minorIdentifier: Long?,
  ) {
    driver.n(1711327602, """
    |INSERT OR REPLACE
    |    INTO MessageBeaconTable (messageId, beaconUuid, beaconMajorIdentifier, beaconMinorIdentifier)
    |    VALUES (?, ?, ?, ?)
    """.trimMargin()) {
          b(1, messageId)
          b(2, beaconUuid)
          f(3, majorIdentifier)
          f(4, minorIdentifier)
        }
    o(1711327602) {
        // Each list here belongs to a query that reads MessageBeaconTable: beaconListeners to
        // MessagesByBeaconValuesQuery and messageBeaconListeners to BeaconsByMessageIdQuery. A new
        // query on that table needs its list added.
        database.beaconDao.beaconListeners + database.beaconDao.messageBeaconListeners
    }
  }

  override fun saveMessageKey(messageId: String, geofenceId: String) {
    driver.n(140752174, """INSERT OR REPLACE INTO MessageGeofenceTable (messageId, geofenceId) VALUES (?, ?)""") {
          b(1, messageId)
          b(2, geofenceId)
        }
    o(140752174) {
      // These lists belong to the two queries that join MessageGeofenceTable.
      database.beaconDao.messageGeofenceListeners + database.beaconDao.messagesByGeofenceListeners
    }
  }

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
    // Unlike the other writes, this is a plain INSERT, so an id already present hits the default
    // conflict handling rather than replacing the row.
    driver.n(1007776654, """
    |INSERT INTO MessageTable (id, type, startTimestampSeconds, endTimestampSeconds, foregroundOnly,
    |        triggerType, triggerDistanceMeters, minimumRecurringSeconds, title, body, link, imageUrl,
    |        imageDescription)
    |    VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
    """.trimMargin()) {
          b(1, id)
          b(2, database.messageTableAdapter.typeAdapter.a(type))
          f(3, startTimestampSeconds)
          f(4, endTimestampSeconds)
          f(5, foregroundOnly)
          // A null trigger type is bound as NULL, and the readers only run the adapter on a
          // non-null column 5, so null round-trips.
          b(6, if (triggerType != null) database.messageTableAdapter.triggerTypeAdapter.a(triggerType) else null)
          c(7, triggerDistanceMeters)
          f(8, minimumRecurringSeconds)
          b(9, title)
          b(10, body)
          b(11, link)
          b(12, imageUrl)
          b(13, imageDescription)
        }
    o(1007776654) {
        database.beaconDao.beaconListeners + database.beaconDao.messageListeners +
        database.beaconDao.allMessagesListeners + database.beaconDao.messagesByGeofenceListeners
    }
  }

  override fun insertBeacon(
    uuid: String,
    majorIdentifier: Long?,
    minorIdentifier: Long?,
    latitude: Double,
    longitude: Double,
  ) {
    driver.n(1795247069, """INSERT OR REPLACE INTO BeaconTable (uuid, majorIdentifier, minorIdentifier, latitude, longitude) VALUES (?, ?, ?, ?, ?)""") {
          b(1, uuid)
          f(2, majorIdentifier)
          f(3, minorIdentifier)
          c(4, latitude)
          c(5, longitude)
        }
    o(1795247069) {
      // beaconListeners and messageBeaconListeners belong to the two queries that join
      // BeaconTable.
      database.beaconDao.beaconListeners + database.beaconDao.messageBeaconListeners +
    database.beaconDao.beaconDeleteListeners }
  }

  /**
   * SELECT * yields the 13 MessageTable columns (0 to 12) and then the two MessageGeofenceTable
   * columns (13 and 14). A new MessageTable column shifts every index after it.
   */
  override fun getMessagesByGeofenceId(geofenceId: String, timestampSeconds: Long?): b_2<GetMessagesByGeofenceId> = MessagesByGeofenceIdQuery(geofenceId, timestampSeconds) { cursor ->
    MessageRowMapper(
      cursor.getString(0)!!,
      database.messageTableAdapter.typeAdapter.b(cursor.getString(1)!!),
      cursor.getLong(2),
      cursor.getLong(3),
      cursor.getLong(4),
      cursor.getString(5)?.let { database.messageTableAdapter.triggerTypeAdapter.b(it) },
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

  internal val beaconDeleteListeners: MutableList<b_2<*>> = CopyOnWriteArrayList()

  override fun flush() {
    driver.a(-869908726, """DELETE FROM BeaconTable""", 0)
    o(-869908726) { database.beaconDao.beaconListeners +
    database.beaconDao.messageBeaconListeners + database.beaconDao.beaconDeleteListeners }
  }

  internal val geofenceListeners: MutableList<b_2<*>> = CopyOnWriteArrayList()

  internal val messageBeaconListeners: MutableList<b_2<*>> = CopyOnWriteArrayList()

  override fun insertGeofence(
    id: String,
    latitude: Double,
    longitude: Double,
    radius: Double,
  ) {
    driver.n(-817018663, """INSERT OR REPLACE INTO GeofenceTable (id, latitude, longitude, radius) VALUES (?, ?, ?, ?)""") {
          b(1, id)
          c(2, latitude)
          c(3, longitude)
          c(4, radius)
        }
    o(-817018663) {
      // messageGeofenceListeners belongs to GeofencesByMessageIdQuery, the shown query that reads
      // GeofenceTable.
      database.beaconDao.geofenceListeners + database.beaconDao.messageGeofenceListeners
    }
  }

  override fun getBeaconTable(messageId: String): b_2<BeaconTable> = BeaconsByMessageIdQuery(messageId) { cursor ->
    BeaconRowMapper(
      cursor.getString(0)!!,
      cursor.getLong(1),
      cursor.getLong(2),
      cursor.getDouble(3)!!,
      cursor.getDouble(4)!!
    )
  }

  internal val messageGeofenceListeners: MutableList<b_2<*>> = CopyOnWriteArrayList()

  internal val beaconListeners: MutableList<b_2<*>> = CopyOnWriteArrayList()

  override fun getGeofence(messageId: String): b_2<GeofenceTable> = GeofencesByMessageIdQuery(messageId) { cursor ->
    GeofenceRowMapper(
      cursor.getString(0)!!,
      cursor.getDouble(1)!!,
      cursor.getDouble(2)!!,
      cursor.getDouble(3)!!
    )
  }

  internal val messagesByGeofenceListeners: MutableList<b_2<*>> = CopyOnWriteArrayList()

  override fun reset() {
    driver.a(1323354705, """DELETE FROM MessageTable""", 0)
    o(1323354705) { 
        database.beaconDao.beaconListeners +
    database.beaconDao.messageBeaconListeners +
    database.beaconDao.messageListeners +
    database.beaconDao.messageGeofenceListeners +
    database.beaconDao.allMessagesListeners +
    database.beaconDao.messagesByGeofenceListeners
    }
  }

  override fun clearTables() {
    driver.a(705789070, """DELETE FROM GeofenceTable""", 0)
    o(705789070) { 
        database.beaconDao.geofenceListeners +
    database.beaconDao.messageGeofenceListeners +
    database.beaconDao.messagesByGeofenceListeners
    }
  }

  inner class BeaconsByMessageIdQuery<out T : Any>(
    public val messageId: String,
    mapper: (a7.b_2) -> T,
  ) : b_2<T>(messageBeaconListeners, mapper) {
    /**
     * The trailing count equals the number of ? placeholders in the statement: 1 here, 4 and 6 in
     * the message queries, 0 for the DELETEs.
     */
    override fun a(): a7.b_2 = driver.K(-1183173046, """
    |SELECT uuid, majorIdentifier, minorIdentifier, latitude, longitude FROM BeaconTable
    |    INNER JOIN MessageBeaconTable ON BeaconTable.uuid = MessageBeaconTable.beaconUuid
    |        AND BeaconTable.majorIdentifier = MessageBeaconTable.beaconMajorIdentifier
    |        AND BeaconTable.minorIdentifier = MessageBeaconTable.beaconMinorIdentifier
    |    WHERE MessageBeaconTable.messageId = ?
    """.trimMargin(), 1) {
          b(1, messageId)
        }

    override fun toString(): String = "Campaign.sq:getBeaconsByMessageId"
  }

  inner class MessagesByGeofenceIdQuery<out T : Any>(
    public val geofenceId: String,
    public val timestampSeconds: Long?,
    mapper: (a7.b_2) -> T,
  ) : b_2<T>(messagesByGeofenceListeners, mapper) {
    /**
     * The time window is half-open: a message with start 100 and end 200 is returned for
     * timestamps 100 through 199 but not for 200. A NULL start or end leaves that side open, and a
     * NULL timestamp skips the window so every linked message is returned. GROUP BY
     * MessageTable.id keeps one row per message when several link rows match.
     */
    override fun a(): a7.b_2 = driver.K(813255148, """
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
          b(1, geofenceId)
          // Each positional ? is a separate parameter, so the same timestamp is bound to 2, 3 and
          // 4; all three must change together.
          f(2, timestampSeconds)
          f(3, timestampSeconds)
          f(4, timestampSeconds)
        }

    override fun toString(): String = "Campaign.sq:getMessagesByGeofenceId"
  }

  inner class GeofencesByMessageIdQuery<out T : Any>(
    public val messageId: String,
    mapper: (a7.b_2) -> T,
  ) : b_2<T>(messageGeofenceListeners, mapper) {
    override fun a(): a7.b_2 = driver.K(-939028474, """
    |SELECT id, latitude, longitude, radius FROM GeofenceTable
    |    INNER JOIN MessageGeofenceTable ON GeofenceTable.id = MessageGeofenceTable.geofenceId
    |    WHERE MessageGeofenceTable.messageId = ?
    """.trimMargin(), 1) {
          b(1, messageId)
        }

    override fun toString(): String = "Campaign.sq:getGeofencesByMessageId"
  }

  inner class MessagesByBeaconValuesQuery<out T : Any>(
    public val uuid: String,
    public val majorIdentifier: Long?,
    public val minorIdentifier: Long?,
    public val timestampSeconds: Long?,
    mapper: (a7.b_2) -> T,
  ) : b_2<T>(beaconListeners, mapper) {
    // NULL identifiers only match with IS, so the SQL is built per call and has no cached identifier
    override fun a(): a7.b_2 = driver.K(null, """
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
          b(1, uuid)
          f(2, majorIdentifier)
          f(3, minorIdentifier)
          // The timestamp fills placeholders 4, 5 and 6; adding a condition before them shifts
          // these indexes.
          f(4, timestampSeconds)
          f(5, timestampSeconds)
          f(6, timestampSeconds)
        }

    override fun toString(): String = "Campaign.sq:getMessagesByBeaconValues"
  }

  /**
   * Field order must match the columns of getMessagesByGeofenceId: 13 message columns, then
   * messageId and geofenceId.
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
      title,
      body,
      link,
      imageUrl,
      imageDescription,
      messageId,
      geofenceId
    )
  }

  private object UpdateTimeRowMapper : (Long?) -> GetUpdateTime {
    override fun invoke(timestampSeconds: Long?) = GetUpdateTime(
      timestampSeconds
    )
  }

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
      title,
      body,
      link,
      imageUrl,
      imageDescription
    )
  }

  /**
   * The 22 fields are 13 message columns, 4 link columns and 5 beacon columns; latitude and
   * longitude are non-null.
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
      title,
      body,
      link,
      imageUrl,
      imageDescription,
      messageId,
      beaconUuid,
      beaconMajorIdentifier,
      beaconMinorIdentifier,
      uuid,
      majorIdentifier,
      minorIdentifier,
      latitude,
      longitude
    )
  }
}
