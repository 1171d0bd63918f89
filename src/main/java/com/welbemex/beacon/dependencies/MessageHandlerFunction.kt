package com.welbemex.beacon.dependencies

import com.welbemex.beacon.common.repository.MessageStore
import com.welbemex.beacon.messageui.MessageUiHandler

import com.welbemex.beacon.common.message.Message2 as Message

class MessageHandlerFunction(private val receiver: EntryPointDependenciesImpl) :
    (Collection<Message>) -> Unit {
    /**
     * Keeps only messages the UI handler displays, then records their trigger time in a single
     * call. An empty input, or one where nothing is displayed, still calls updateMessages with an
     * empty list.
     */
    private fun probe(messages: Collection<Message>) {
        val deps = receiver
        val prunedMessages = ArrayList<Message>()
        for (element in messages) {
            val uiHandler = deps.messageManager
            val kept = uiHandler.displayMessage(element)
            if (kept) prunedMessages.add(element)
        }
        deps.localRepository.updateMessages(prunedMessages)
    }

    override fun invoke(p1: Collection<Message>) = probe(p1)
}
