package app.messages

import java.time.Instant

/**
 * A message received from Communicate.
 */
interface CommunicateMessage {
    fun subject(): String?
    fun content(): Content
    fun sentAt(): Instant

    /**
     * bodyText is HTML.
     */
    data class Content(val title: String?, val bodyText: String)
}
