package com.welbemex.beacon.dependencies

import com.welbemex.beacon.common.message.Message
import com.welbemex.beacon.common.repository.MessageStore
import com.welbemex.beacon.messageui.MessageUiHandler

class MessageHandlerFunction(receiver: Any?) :
    m7.h_2(1, receiver, EntryPointDependenciesImpl::class.java, "handleMessages", "handleMessages(Ljava/util/Collection;)V", 0),
    l7.l_2 {
    /**
     * Keeps only messages the UI handler accepts, then stores them in a single call. An empty
     * input, or one where nothing is accepted, still calls storeMessages with an empty list.
     */
    private fun probe(messages: Collection<Message>) {
        val deps = j as EntryPointDependenciesImpl
        val prunedMessages = ArrayList<Message>()
        for (element in messages) {
            val uiHandler = deps.messageUiHandler.value as MessageUiHandler
            val kept = uiHandler.accepts(element)
            if (kept) prunedMessages.add(element)
        }
        (deps.messageStore.value as MessageStore).storeMessages(prunedMessages)
    }

    override fun n(p1: Any?): Any? = probe(p1 as Collection<Message>)
}
