package com.welbemex.beacon.common.sqldelight

import android.content.Context
import com.squareup.sqldelight.android.AndroidSqliteDriver
import com.squareup.sqldelight.db.SqlDriver
import com.welbemex.beacon.common.database.beacon.BeaconDatabase

/**
 * Opens the proximity messages database through the schema, in the app's database file, so the
 * stored messages outlive the process.
 */
class DriverFactory(private val context: Context) {
    fun createDriver(): SqlDriver = AndroidSqliteDriver(BeaconDatabase.Schema, context, "beacon.db")
}
