/*
 * Contract for storing messages in bulk and for looking up when a given message last triggered.
 */
package com.welbemex.beacon.common.repository

import com.welbemex.beacon.common.message.Message2 as Message

interface MessageStore {
    fun getLastTriggerTimestampSeconds(message: Message): Long?
    fun insertMessages(messages: Collection<Message>)
    fun updateMessages(messages: Collection<Message>)
}
