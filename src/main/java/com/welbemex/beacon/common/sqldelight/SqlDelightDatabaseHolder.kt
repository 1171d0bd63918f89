package com.welbemex.beacon.common.sqldelight

import a7.c_2
import com.welbemex.beacon.common.database.beacon.BeaconDatabase

internal class SqlDelightDatabaseHolder(
    val databaseProvider: () -> c_2
) {
    /**
     * Both start null until assigned; databaseProvider yields the c_2 instance.
     */
    var database: c_2? = null
    var beaconQueries: BeaconDatabase? = null
}
