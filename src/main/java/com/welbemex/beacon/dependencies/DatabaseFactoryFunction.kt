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
        // No file name: the database is held in memory.
        return AndroidSqliteDriver(BeaconDatabase.Schema, ctx, null)
    }

    override fun invoke(): SqlDriver = probe()
}
