package com.welbemex.beacon.dependencies

import android.content.Context
import com.squareup.sqldelight.android.AndroidSqliteDriver
import com.squareup.sqldelight.db.SqlDriver
import com.welbemex.beacon.common.database.beacon.BeaconDatabase

class DatabaseFactoryFunction(@JvmField val owner: EntryPointDependenciesImpl) : () -> SqlDriver {
    /**
     * Builds a new database object on every call; nothing here caches it.
     */
    private fun probe(): SqlDriver {
        val ctx: Context = owner.context
        // The database file outlives the process.
        return AndroidSqliteDriver(BeaconDatabase.Schema, ctx, "beacon.db")
    }

    override fun invoke(): SqlDriver = probe()
}
