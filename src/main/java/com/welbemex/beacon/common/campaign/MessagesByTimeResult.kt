/*
 * Holds messages split into past, present and future sets by time.
 */
package com.welbemex.beacon.common.campaign

import com.welbemex.beacon.common.message.Message2

data class MessagesByTimeResult(
    val past: Collection<Message2>,
    val present: Collection<Message2>,
    val future: Collection<Message2>
)
