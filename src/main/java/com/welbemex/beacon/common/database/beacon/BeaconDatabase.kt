package com.welbemex.beacon.common.database.beacon

import com.welbemex.beacon.common.database.Database
import com.welbemex.common.database.MessageTable.Labels
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlDriver

public class BeaconDatabase(
  driver: SqlDriver,
  public val database: Labels,
) : TransacterImpl(driver), Database {
  public val beaconDao: CampaignQueries = CampaignQueries(this, driver)

  public object Schema : SqlDriver.Schema {
    // Upgrading from version 1 adds the message trigger type and the beacon coordinates.
    public override fun migrate(
      driver: SqlDriver,
      oldVersion: Int,
      newVersion: Int,
    ): Unit {
      // This runs for any upgrade that starts at or below version 1, for example 1 to 3.
      if (oldVersion <= 1 && newVersion > 1) {
        // triggerType is nullable, so existing messages hold NULL there after the upgrade.
        driver.execute(null, "ALTER TABLE MessageTable ADD COLUMN triggerType TEXT", 0)
        driver.execute(null, "ALTER TABLE BeaconTable ADD COLUMN latitude REAL NOT NULL", 0)
        driver.execute(null, "ALTER TABLE BeaconTable ADD COLUMN longitude REAL NOT NULL", 0)
      }
    }
  }
}
