package com.welbemex.beacon.common.sqldelight

import com.squareup.sqldelight.db.SqlDriver
import com.welbemex.beacon.common.database.beacon.BeaconDatabase

internal class SqlDelightDatabaseHolder(
    val driverFactory: () -> SqlDriver
) {
    /**
     * Both start null until assigned; driverFactory yields the SqlDriver instance.
     */
    var driver: SqlDriver? = null
    var database: BeaconDatabase? = null
}
