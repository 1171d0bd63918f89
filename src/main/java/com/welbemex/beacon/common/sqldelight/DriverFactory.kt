package com.welbemex.beacon.common.sqldelight

import android.content.Context
import com.squareup.sqldelight.android.AndroidSqliteDriver
import com.squareup.sqldelight.db.SqlDriver
import com.welbemex.beacon.common.database.beacon.BeaconDatabase

/**
 * Opens the proximity messages database through the schema. It is given no file name, so the
 * database is held in memory for the life of the process.
 */
class DriverFactory(private val context: Context) {
    fun createDriver(): SqlDriver = AndroidSqliteDriver(BeaconDatabase.Schema, context)
}
