/*
 * Handles bridge requests of type "navigation". canHandleContentRequest accepts supported requests
 * of that type, and handleContentRequest calls the injected goBack callback when the path is
 * "/back".
 */
package content.kgobridge

import app.content.ContentRequest
import requesthandler.ContentRequestHandler
import logging.Logger
import result.RequestResult as ContentResult

class NavigationKgoBridgeContentRequestHandler(private val goBack: () -> Unit) : ContentRequestHandler {
    override fun handleContentRequest(contentRequest: ContentRequest): ContentResult {
        checkRequest(contentRequest)
        // Any other path does nothing but still returns Handled.
        when(getPath(contentRequest)){
            "/back"->{
                Logger.log("bridge calling back")
                goBack()
            }
        }
        return ContentResult.Handled
    }

    override fun canHandleContentRequest(contentRequest: ContentRequest): Boolean {
        val output = isSupported(contentRequest) && getType(contentRequest) == "navigation"
        Logger.log("canHandleContentRequest: $output")
        return output
    }

    companion object {
        init {
            "NavigationKgoBridgeContentRequestHandler".take(23)
        }
    }
}
