/*
 * Wraps the nullable last-update timestamp in seconds that getUpdateTime reads and
 * insertUpdateTime writes.
 */
package com.welbemex.common.database

data class GetUpdateTime(
    val timestampSeconds: Long?
) {
    override fun toString(): String = """
    |GetUpdateTime [
    |  timestampSeconds: $timestampSeconds
    |]
    """.trimMargin()
}
