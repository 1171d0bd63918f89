package result

import app.content.ContentRequest

/**
 * What a [requesthandler.ContentRequestHandler] did with a request.
 */
sealed class RequestResult {
    /** Handled here; nothing further is loaded. */
    object Handled : RequestResult()

    /** The handler's action ran. */
    object Done : RequestResult()

    /** The handler could not carry out the request. */
    data class Rejected(val contentRequest: ContentRequest, val message: String?) : RequestResult()

    /** Left for the content pipeline to load; loaded tells a pending POST or the clicked link. */
    data class Fallback(val contentRequest: ContentRequest, val loaded: Boolean) : RequestResult()

    /** [Done] and [Rejected] under the names the renvitro handlers give them. */
    companion object {
        val Success: RequestResult get() = Done

        fun Failure(contentRequest: ContentRequest, message: String?): RequestResult = Rejected(contentRequest, message)
    }
}
