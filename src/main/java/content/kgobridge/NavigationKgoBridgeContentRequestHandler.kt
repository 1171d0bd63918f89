package content.kgobridge

import app.content.ContentRequest
import handler.ContentRequestHandler
import logging.Logger
import registry.ClassRegistry
import result.ContentResult

class NavigationKgoBridgeContentRequestHandler(private val goBack: () -> Unit) : ContentRequestHandler {
    override fun handle(contentRequest: ContentRequest): ContentResult {
        checkRequest(contentRequest)
        // Only /back acts. Other paths are ignored but still reported as handled.
        when(getPath(contentRequest)){
            "/back"->{
                Logger.log("bridge calling back")
                // Runs on whichever thread called handle. Nothing here switches to the main
                // dispatcher.
                goBack()
            }
        }
        return ContentResult.Handled
    }

    override fun canHandle(contentRequest: ContentRequest): Boolean {
        val output = isSupported(contentRequest) && getType(contentRequest) == "navigation"
        Logger.log("canHandleContentRequest: $output")
        return output
    }

    companion object {
        init {
            ClassRegistry.register("NavigationKgoBridgeContentRequestHandler")
        }
    }
}
