package com.welbemex.beacon.common.campaign

import com.welbemex.beacon.common.message.Message2

// True when the message was last triggered within its minimum recurring interval,
// or when it must never recur (-1).
fun isRecurringTriggerDue(
    message: Message2,
    nowSeconds: Long,
    getLastTriggerTimestampSeconds: (Message2) -> Long?
): Boolean {
    // No interval or no earlier trigger gives false. Example: interval 3600, last 1000, now 2000
    // gives 3600 > 1000, so true.
    val minimumRecurringSeconds = message.trigger.minimumRecurringSeconds ?: return false
    val last = getLastTriggerTimestampSeconds(message) ?: return false

    return when (minimumRecurringSeconds) {
        -1L -> true
        else -> minimumRecurringSeconds > (nowSeconds - last)
    }
}

/**
 * The callback runs only for foreground-only messages.
 */
fun Message2.isAllowedInForeground(isAppRunningInForeground: () -> Boolean): Boolean {
    return !trigger.isForegroundOnly || isAppRunningInForeground()
}
