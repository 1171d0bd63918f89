package com.welbemex.beacon.common.http.converter

import java.text.SimpleDateFormat

/**
 * Parses ISO-style timestamps; the X pattern accepts offsets such as Z or +01:00.
 */
internal object TimestampParser {

    private val isoDateFormat by lazy { SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssX") }

    fun parseEpochSeconds(timestamp: String?): Long? {
        // A null or unparseable timestamp yields null instead of throwing; milliseconds are
        // truncated away.
        return runCatching { isoDateFormat.parse(timestamp).time / 1000 }.getOrNull()
    }
}
