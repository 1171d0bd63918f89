package content.kgobridge

import app.content.ContentRequest
import handler.ContentRequestHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import logging.Logger
import registry.ClassRegistry
import request.DeepLink
import result.ContentResult

class PageStateChangeKgoBridgeContentRequestHandler(
    private val coroutineScope: CoroutineScope,
    private val pageStateChangeKgoBridgeRenviTro: MutableSharedFlow<DeepLink>
) : ContentRequestHandler {
    override fun handle(contentRequest: ContentRequest): ContentResult {
        checkRequest(contentRequest)
        // emit can suspend, depending on the flow's buffer and subscribers, so it runs in its own
        // coroutine. Separate launches may emit out of call order.
        coroutineScope.launch {
            pageStateChangeKgoBridgeRenviTro.emit(contentRequest.renviTro)
        }
        return ContentResult.Handled
    }

    override fun canHandle(contentRequest: ContentRequest): Boolean {
        val output = isSupported(contentRequest) && getType(contentRequest) == "page" && getPath(contentRequest) == "/statechange"
        Logger.log("canHandleContentRequest: $output")
        return output
    }

    companion object {
        init {
            ClassRegistry.register("PageStateChangeKgoBridgeContentRequestHandler")
        }
    }
}
