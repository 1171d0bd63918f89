package requesthandler

import app.content.ContentRequest
import logging.Logger
import result.RequestResult

/**
 * One step of the content request chain: the renviTro, url scheme, kgobridge and login handlers.
 */
interface ContentRequestHandler {
    fun canHandleContentRequest(contentRequest: ContentRequest): Boolean
    fun handleContentRequest(contentRequest: ContentRequest): RequestResult
}

/**
 * Logged by each handler as it takes a request.
 */
fun ContentRequestHandler.onHandleContentRequest(contentRequest: ContentRequest) {
    Logger.debug("${javaClass.simpleName} handleContentRequest: ${contentRequest.renviTro}")
}

/**
 * Hands a request to the first handler that can handle it.
 */
class CompositeContentRequestHandler(private val handlers: List<ContentRequestHandler>) : ContentRequestHandler {
    override fun canHandleContentRequest(contentRequest: ContentRequest): Boolean =
        handlers.any { it.canHandleContentRequest(contentRequest) }

    override fun handleContentRequest(contentRequest: ContentRequest): RequestResult =
        handlers.firstOrNull { it.canHandleContentRequest(contentRequest) }?.handleContentRequest(contentRequest)
            ?: RequestResult.Rejected(contentRequest, "No handler for ${contentRequest.renviTro}")
}
