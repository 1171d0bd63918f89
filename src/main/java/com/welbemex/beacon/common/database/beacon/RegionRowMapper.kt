/*
 * Maps a four-column row in GeofenceTable order (id, latitude, longitude, radius) onto factory.
 */
package com.welbemex.beacon.common.database.beacon

import com.squareup.sqldelight.db.SqlCursor

internal class RegionRowMapper<out T : Any>(
    val factory: kotlin.jvm.functions.Function4<kotlin.String, kotlin.Double, kotlin.Double, kotlin.Double, T>
) : kotlin.jvm.functions.Function1<SqlCursor, T> {
    /**
     * Every column is asserted non-null, matching the table's NOT NULL constraints.
     */
    @Suppress("UNCHECKED_CAST")
    override operator fun invoke(cursor: SqlCursor): T = factory(
        cursor.getString(0)!!,
        cursor.getDouble(1)!!,
        cursor.getDouble(2)!!,
        cursor.getDouble(3)!!
    )
}
