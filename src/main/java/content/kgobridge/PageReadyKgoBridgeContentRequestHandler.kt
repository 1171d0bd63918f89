package content.kgobridge

import app.content.ContentRequest
import handler.ContentRequestHandler
import logging.Logger
import registry.ClassRegistry
import result.ContentResult

class PageReadyKgoBridgeContentRequestHandler : ContentRequestHandler {
    override fun handle(contentRequest: ContentRequest): ContentResult {
        checkRequest(contentRequest)
        // Has no effect beyond logging. The request is simply consumed.
        Logger.log("webview client ready")
        return ContentResult.Handled
    }

    override fun canHandle(contentRequest: ContentRequest): Boolean {
        // Both type page and path /ready must match, so other page paths such as /statechange are
        // left for other handlers.
        val output = isSupported(contentRequest) && getType(contentRequest) == "page" && getPath(contentRequest) == "/ready"
        Logger.log("canHandleContentRequest: $output")
        return output
    }

    companion object {
        init {
            ClassRegistry.register("PageReadyKgoBridgeContentRequestHandler")
        }
    }
}
