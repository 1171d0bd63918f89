package com.welbemex.beacon.messageui

import com.welbemex.beacon.common.message.Message2

/**
 * Shows a triggered message to the user.
 */
interface MessageUiHandler {
    /**
     * @return whether message has been displayed.
     */
    fun displayMessage(message: Message2): Boolean
}
