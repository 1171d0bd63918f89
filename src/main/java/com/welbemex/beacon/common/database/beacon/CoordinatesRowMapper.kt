/*
 * Turns a cursor row into a caller-built value by passing five columns to factory in order: a
 * uuid, two nullable identifiers and two coordinates.
 */
package com.welbemex.beacon.common.database.beacon

import com.squareup.sqldelight.db.SqlCursor

internal class CoordinatesRowMapper<out T : Any>(
    val factory: kotlin.jvm.functions.Function5<kotlin.String, kotlin.Long?, kotlin.Long?, kotlin.Double, kotlin.Double, T>
    ) : kotlin.jvm.functions.Function1<SqlCursor, T> {
    /**
     * A null in column 0, 3 or 4 throws before factory runs.
     */
    @Suppress("UNCHECKED_CAST")
    override operator fun invoke(cursor: SqlCursor): T = factory(
        cursor.getString(0)!!,
        cursor.getLong(1),
        cursor.getLong(2),
        cursor.getDouble(3)!!,
        cursor.getDouble(4)!!
    )
}
