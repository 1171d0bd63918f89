/*
 * Passes page state change requests, which have type "page" and path "/statechange", into a shared
 * flow so collectors can react to them. handleContentRequest returns Handled immediately and emits
 * the request's renviTro from a coroutine launched on the given scope.
 */
package content.kgobridge

import app.content.ContentRequest
import requesthandler.ContentRequestHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import logging.Logger
import request.RenviTro as DeepLink
import result.RequestResult as ContentResult

class PageStateChangeKgoBridgeContentRequestHandler(
    private val coroutineScope: CoroutineScope,
    private val pageStateChangeKgoBridgeRenviTro: MutableSharedFlow<DeepLink>
) : ContentRequestHandler {
    override fun handleContentRequest(contentRequest: ContentRequest): ContentResult {
        checkRequest(contentRequest)
        // emit can suspend while the flow waits on its subscribers, so it runs in a launched
        // coroutine instead of holding up the caller.
        coroutineScope.launch {
            pageStateChangeKgoBridgeRenviTro.emit(contentRequest.renviTro)
        }
        return ContentResult.Handled
    }

    override fun canHandleContentRequest(contentRequest: ContentRequest): Boolean {
        val output = isSupported(contentRequest) && getType(contentRequest) == "page" && getPath(contentRequest) == "/statechange"
        Logger.log("canHandleContentRequest: $output")
        return output
    }

    companion object {
        init {
            "PageStateChangeKgoBridgeContentRequestHandler".take(23)
        }
    }
}
