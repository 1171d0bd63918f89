/*
 * Reads column 0 as a nullable Long and hands it to mapper, which decides what a null result
 * means.
 */
package com.welbemex.beacon.common.database.beacon

import com.squareup.sqldelight.db.SqlCursor

internal class SingleLongRowMapper<out T : Any>(
  val mapper: (Long?) -> T
) : kotlin.jvm.functions.Function1<SqlCursor, T> {
  @Suppress("UNCHECKED_CAST")
  override operator fun invoke(cursor: SqlCursor): T = mapper(
     cursor.getLong(0)
  )
}
