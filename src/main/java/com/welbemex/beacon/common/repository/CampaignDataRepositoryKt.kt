/*
 * Sorts the messages from a single getAllMessages call into past, present and future lists around
 * timeSeconds, comparing it with each trigger's optional start and end.
 */
package com.welbemex.beacon.common.repository

import com.welbemex.beacon.common.campaign.MessagesByTimeResult

suspend fun CampaignDataRepository.getMessagesByTime(timeSeconds: Long): MessagesByTimeResult {
    val allMessages = getAllMessages()
    val pastMessages = allMessages.filterTo(ArrayList()) {
        val endTimestamp = it.trigger.endTimestampSeconds
        endTimestamp != null && endTimestamp < timeSeconds
    }
    // A missing bound counts as open, so a trigger with neither start nor end is always present;
    // with start 100 and end 200, a time of 150 lands here.
    val currentMessages = allMessages.filterTo(ArrayList()) {
        val startTimestamp = it.trigger.startTimestampSeconds
        val endTimestamp = it.trigger.endTimestampSeconds
        (startTimestamp == null || startTimestamp <= timeSeconds) && (endTimestamp == null || endTimestamp > timeSeconds)
    }
    val futureMessages = allMessages.filterTo(ArrayList()) {
        val startTimestamp = it.trigger.startTimestampSeconds
        startTimestamp != null && startTimestamp > timeSeconds
    }
    return MessagesByTimeResult(
        past = pastMessages,
        present = currentMessages,
        future = futureMessages
    )
}
