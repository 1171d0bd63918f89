/*
 * Defines the SQLDelight database that stores messages, their links to beacons and geofences,
 * beacon positions, geofences and an update timestamp. BeaconDatabase runs transactions over a
 * SqlDriver through TransacterImpl. It also exposes one CampaignQueries instance built over itself
 * and the same driver. It carries the MessageTable adapter, which the row mappers use to decode
 * stored type and trigger-type strings. Schema builds all six tables for a fresh store at version
 * 2, and migrate upgrades an older version 1 store by adding columns.
 */
package com.welbemex.beacon.common.database.beacon

import com.welbemex.beacon.common.database.Database
import com.welbemex.common.database.MessageTable
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlDriver

public class BeaconDatabase(
  driver: SqlDriver,
  public val messageTableAdapter: MessageTable.Adapter,
) : TransacterImpl(driver), Database {
  /**
   * CampaignQueries gets this database, so its row mappers reach messageTableAdapter through
   * converters.database.
   */
  public val beaconDao: CampaignQueries = CampaignQueries(this, driver)

  public object Schema : SqlDriver.Schema {
    // Raising this number needs a matching branch in migrate, because create only builds an empty
    // store and never touches existing data.
    public override val version: Int
      get() = 2

    public override fun create(driver: SqlDriver): Unit {
      driver.execute(null, """
          |CREATE TABLE MessageTable (
          |    id TEXT NOT NULL PRIMARY KEY,
          |    type TEXT NOT NULL,
          |    startTimestampSeconds INTEGER,
          |    endTimestampSeconds INTEGER,
          |    foregroundOnly INTEGER,
          |    triggerType TEXT,
          |    triggerDistanceMeters REAL,
          |    minimumRecurringSeconds INTEGER,
          |    title TEXT NOT NULL,
          |    body TEXT,
          |    link TEXT,
          |    imageUrl TEXT,
          |    imageDescription TEXT
          |)
          """.trimMargin(), 0)
      // The composite key lets one message link to many beacons and one beacon link to many
      // messages, but the same link can't be repeated.
      driver.execute(null, """
          |CREATE TABLE MessageBeaconTable (
          |    messageId TEXT NOT NULL,
          |    beaconUuid TEXT NOT NULL,
          |    beaconMajorIdentifier INTEGER,
          |    beaconMinorIdentifier INTEGER,
          |    PRIMARY KEY (messageId, beaconUuid, beaconMajorIdentifier, beaconMinorIdentifier)
          |)
          """.trimMargin(), 0)
      driver.execute(null, """
          |CREATE TABLE MessageGeofenceTable (
          |    messageId TEXT NOT NULL,
          |    geofenceId TEXT NOT NULL,
          |    PRIMARY KEY (messageId, geofenceId)
          |)
          """.trimMargin(), 0)
      driver.execute(null, """
          |CREATE TABLE BeaconTable (
          |    uuid TEXT NOT NULL,
          |    majorIdentifier INTEGER,
          |    minorIdentifier INTEGER,
          |    latitude REAL NOT NULL,
          |    longitude REAL NOT NULL,
          |    PRIMARY KEY (uuid, majorIdentifier, minorIdentifier)
          |)
          """.trimMargin(), 0)
      driver.execute(null, """
          |CREATE TABLE GeofenceTable (
          |    id TEXT NOT NULL PRIMARY KEY,
          |    latitude REAL NOT NULL,
          |    longitude REAL NOT NULL,
          |    radius REAL NOT NULL
          |)
          """.trimMargin(), 0)
      driver.execute(null, """
          |CREATE TABLE UpdateTime (
          |    id INTEGER NOT NULL PRIMARY KEY,
          |    timestampSeconds INTEGER
          |)
          """.trimMargin(), 0)
    }

    // Upgrading from version 1 adds the message trigger type and the beacon coordinates.
    public override fun migrate(
      driver: SqlDriver,
      oldVersion: Int,
      newVersion: Int,
    ): Unit {
      // This runs once for any start at or below 1 that ends above 1. For example, 1 to 2 applies
      // the columns, while 2 to 2 applies nothing.
      if (oldVersion <= 1 && newVersion > 1) {
        driver.execute(null, "ALTER TABLE MessageTable ADD COLUMN triggerType TEXT", 0)
        // SQLite can only add a NOT NULL column when it has a default, so beacons stored before
        // the upgrade get coordinates 0, 0 until they are rewritten.
        driver.execute(null, "ALTER TABLE BeaconTable ADD COLUMN latitude REAL NOT NULL DEFAULT 0", 0)
        driver.execute(null, "ALTER TABLE BeaconTable ADD COLUMN longitude REAL NOT NULL DEFAULT 0", 0)
      }
    }
  }
}
