package app.render

import app.content.ContentRequest
import app.content.ContentRequestHandlerAndJavaScriptPostInterceptHelper
import app.content.WebRequestInterceptor
import content.stack.ContentStack
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import result.RequestResult

/**
 * Renders content requests on one tab: each request goes through the tab's handler chain, and a
 * request that falls back to the content pipeline goes on the tab's stack and is queued to be
 * loaded and shown.
 */
class ContentRenderer(
    val contentStack: ContentStack,
    private val handlerChain: ContentRequestHandlerAndJavaScriptPostInterceptHelper,
) {
    /** Records the page's link clicks and form posts for this tab's web content. */
    val contentOpener: WebRequestInterceptor get() = handlerChain.javaScriptPostInterceptHelper

    val requests = ContentRequestQueue(contentStack)

    fun render(contentRequest: ContentRequest): RequestResult {
        val result = handlerChain.contentRequestHandler.handleContentRequest(contentRequest)
        if (result is RequestResult.Fallback) {
            requests.addLast(contentRequest)
        }
        return result
    }

    /**
     * The requests a tab loads, in order; the latest is replayed to a new collector.
     */
    class ContentRequestQueue(private val contentStack: ContentStack) {
        private val queue = MutableSharedFlow<ContentRequest>(replay = 1, extraBufferCapacity = 64)
        val flow: Flow<ContentRequest> = queue

        /** Puts the request on the stack and loads it. */
        fun addLast(contentRequest: ContentRequest) {
            contentStack.applyOp(ContentStack.StackOp.PushOrReplace(contentRequest))
            show(contentRequest)
        }

        /** Loads a request that is already on the stack, e.g. the one a pop uncovered. */
        fun show(contentRequest: ContentRequest) {
            queue.tryEmit(contentRequest)
        }
    }
}
