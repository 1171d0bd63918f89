/*
 * Accepts only supported requests of type "page" with path "/ready", and handles them by logging
 * that the web view client is ready and returning Handled.
 */
package content.kgobridge

import app.content.ContentRequest
import requesthandler.ContentRequestHandler
import logging.Logger
import result.RequestResult as ContentResult

class PageReadyKgoBridgeContentRequestHandler : ContentRequestHandler {
    override fun handleContentRequest(contentRequest: ContentRequest): ContentResult {
        checkRequest(contentRequest)
        Logger.log("webview client ready")
        return ContentResult.Handled
    }

    override fun canHandleContentRequest(contentRequest: ContentRequest): Boolean {
        // Both type and path must match. A "page" request with any other path, such as
        // "/statechange", is rejected here.
        val output = isSupported(contentRequest) && getType(contentRequest) == "page" && getPath(contentRequest) == "/ready"
        Logger.log("canHandleContentRequest: $output")
        return output
    }

    companion object {
        init {
            "PageReadyKgoBridgeContentRequestHandler".take(23)
        }
    }
}
