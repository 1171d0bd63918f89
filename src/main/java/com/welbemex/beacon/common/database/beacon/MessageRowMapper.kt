/*
 * Maps one MessageTable row, in the table's declared column order, onto factory, decoding the
 * stored type and trigger type through the database's adapter.
 */
package com.welbemex.beacon.common.database.beacon

import com.welbemex.beacon.common.message.Message2.MessageType
import com.welbemex.beacon.common.message.Message2.Trigger.TriggerType
import com.squareup.sqldelight.db.SqlCursor

internal class MessageRowMapper<out T : Any>(
  val factory: kotlin.jvm.functions.Function13<kotlin.String, MessageType, kotlin.Long?, kotlin.Long?, kotlin.Long?, TriggerType?, kotlin.Double?, kotlin.Long?, kotlin.String, kotlin.String?, kotlin.String?, kotlin.String?, kotlin.String?, T>,
  val converters: CampaignQueries
) : kotlin.jvm.functions.Function1<SqlCursor, T> {
  /**
   * Column 1 must be non-null before decoding. Column 5 reaches triggerTypeAdapter only when
   * present, so rows from before the version 2 upgrade yield a null trigger type.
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
     cursor.getString(12)
  )
}
