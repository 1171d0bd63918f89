package com.welbemex.beacon.common.repository

import com.welbemex.beacon.common.message.Message

/**
 * Persists messages one at a time or in bulk, and updates stored ones.
 */
interface MessageStore {
    fun insertMessage(message: Message): Long?
    fun insertMessages(messages: Collection<Message>)
    fun updateMessages(messages: Collection<Message>)
}
