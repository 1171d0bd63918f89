/*
 * Builds a value from a 22-column row. Its order and nullability match MessageTable's thirteen
 * columns followed by MessageBeaconTable's four and BeaconTable's five.
 */
package com.welbemex.beacon.common.database.beacon

import com.welbemex.beacon.common.message.Message2.MessageType
import com.welbemex.beacon.common.message.Message2.Trigger.TriggerType
import com.squareup.sqldelight.db.SqlCursor

internal class FullMessageRowMapper<out T : Any>(
        val factory: kotlin.jvm.functions.Function22<kotlin.String, MessageType, kotlin.Long?, kotlin.Long?, kotlin.Long?, TriggerType?, kotlin.Double?, kotlin.Long?, kotlin.String, kotlin.String?, kotlin.String?, kotlin.String?, kotlin.String?, kotlin.String, kotlin.String, kotlin.Long?, kotlin.Long?, kotlin.String, kotlin.Long?, kotlin.Long?, kotlin.Double, kotlin.Double, T>,
        val converters: CampaignQueries
) : kotlin.jvm.functions.Function1<SqlCursor, T> {
    /**
     * Columns 1 and 5 are decoded through the database's MessageTable adapter. Trigger type is
     * decoded only when present, so a null stays null. A null type, title, link key or coordinate
     * throws.
     */
    @Suppress("UNCHECKED_CAST")
    override operator fun invoke(cursor: SqlCursor): T = factory(
            cursor.getString(0)!!,
            converters.database.messageTableAdapter.typeAdapter.decode(cursor.getString(1)!!),
            cursor.getLong(2),
            cursor.getLong(3),
            cursor.getLong(4),
            cursor.getString(5)?.let { converters.database.messageTableAdapter.triggerTypeAdapter.decode(it) },
            cursor.getDouble(6),
            cursor.getLong(7),
            cursor.getString(8)!!,
            cursor.getString(9),
            cursor.getString(10),
            cursor.getString(11),
            cursor.getString(12),
            cursor.getString(13)!!,
            cursor.getString(14)!!,
            cursor.getLong(15),
            cursor.getLong(16),
            cursor.getString(17)!!,
            cursor.getLong(18),
            cursor.getLong(19),
            cursor.getDouble(20)!!,
            cursor.getDouble(21)!!
    )
}
