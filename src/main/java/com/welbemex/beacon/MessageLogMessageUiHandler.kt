/*
 * Wraps another message UI handler: the delegate does the displaying, and only messages it reports
 * as shown are sent to the message log client in a background coroutine.
 */
package com.welbemex.beacon

import com.welbemex.beacon.common.http.HttpClient
import com.welbemex.beacon.common.message.Message2 as Message
import com.welbemex.beacon.messageui.MessageUiHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class MessageLogMessageUiHandler(
    private val messageLogApi: HttpClient,
    private val delegate: MessageUiHandler
) : MessageUiHandler {

    private val scope: CoroutineScope = GlobalScope

    /**
     * @return whether message has been displayed.
     */
    override fun displayMessage(message: Message): Boolean {
        val displayed = delegate.displayMessage(message)
        if (displayed) {
            // The send is fire-and-forget, so the return value does not wait for it.
            scope.launch { messageLogApi.send(message) }
        }
        return displayed
    }
}
