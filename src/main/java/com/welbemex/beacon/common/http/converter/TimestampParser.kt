package com.welbemex.beacon.common.http.converter

import java.text.SimpleDateFormat

/**
 * Parses ISO-style timestamps; the XXX pattern accepts offsets such as Z or +01:00, XX and X
 * the shorter +0100 and +01.
 */
internal object TimestampParser {

    private val isoDateFormats by lazy { listOf("XXX", "XX", "X").map { SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss$it") } }

    fun parseEpochSeconds(timestamp: String?): Long? {
        // A null or unparseable timestamp yields null instead of throwing; milliseconds are
        // truncated away.
        return isoDateFormats.firstNotNullOfOrNull { isoDateFormat -> runCatching { isoDateFormat.parse(timestamp).time / 1000 }.getOrNull() }
    }
}
