package com.welbemex.beacon.repository

import com.welbemex.beacon.common.message.Message2 as Message
import com.welbemex.beacon.common.repository.MessageStore
import plugin.AppInfo

/**
 * Repository that stores when a message has been triggered, keyed by the message id,
 * in Shared Preferences. When [insertMessages] is called, the stored entries whose ids
 * are not among the given messages are deleted.
 *
 * @param clock The source of the clock for the timestamps
 */
class TriggeredMessagesRepository(private val clock: () -> Long) : MessageStore {

    /**
     * The preferences file is named "beacon_triggeredMessages" and is opened on first use.
     */
    private val sharedPreferences by lazy { AppInfo.getSharedPreferences("beacon_$TRIGGERED_MESSAGES") }

    override fun getLastTriggerTimestampSeconds(message: Message): Long? {
        // Only reads: returns the stored trigger time, or null when absent, since -1 and any
        // negative value map to null.
        return sharedPreferences.getLong(message.id, -1).takeIf { it >= 0 }
    }

    override fun insertMessages(newMessages: Collection<Message>) {
        // Removes every stored id not among the new messages in one edit; an empty collection
        // clears the file.
        sharedPreferences.all.keys
            .subtract(newMessages.map { it.id })
            .fold(sharedPreferences.edit()) {
                    prefsEditor, messageId ->
                prefsEditor.remove(messageId)
            }.apply()
    }

    override fun updateMessages(updatedMessages: Collection<Message>) {
        // Every message in one batch gets the same timestamp.
        val now = clock()
        updatedMessages.fold(sharedPreferences.edit()) { prefsEditor, message ->
            prefsEditor.putLong(message.id, now)
        }.apply()
    }

    companion object {
        private const val TRIGGERED_MESSAGES = "triggeredMessages"
    }
}
