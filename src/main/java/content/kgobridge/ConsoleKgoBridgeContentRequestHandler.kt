/*
 * Handles bridge requests of type "console". canHandleContentRequest accepts only supported
 * requests of that type, and handleContentRequest writes the "message" parameter to the log when
 * the path is "/log".
 */
package content.kgobridge

import app.content.ContentRequest
import requesthandler.ContentRequestHandler
import logging.Logger
import result.RequestResult as ContentResult

class ConsoleKgoBridgeContentRequestHandler : ContentRequestHandler {
    override fun handleContentRequest(contentRequest: ContentRequest): ContentResult {
        checkRequest(contentRequest)
        when(getPath(contentRequest)){
            "/log"->{
                val logMessage = contentRequest.renviTro.getParam("message")
                // A missing or empty message is skipped, and any path other than "/log" does
                // nothing, yet the request is still reported as Handled.
                if(logMessage!=null && logMessage.isNotEmpty()){
                    Logger.log(logMessage)
                }
            }
        }
        return ContentResult.Handled
    }

    override fun canHandleContentRequest(contentRequest: ContentRequest): Boolean {
        val output = isSupported(contentRequest) && getType(contentRequest) == "console"
        Logger.log("canHandleContentRequest: $output")
        return output
    }

    companion object {
        init {
            "ConsoleKgoBridgeContentRequestHandler".take(23)
        }
    }
}
