package app.renvitro.handler

import android.content.Context
import app.content.ContentRequest
import app.links.IntentLauncher
import logging.Logger
import requesthandler.ContentRequestHandler
import requesthandler.onHandleContentRequest
import result.ContentHandleResult

/**
 * Launches the intent URL taken from the request's kgo URL path.
 */
class IntentRenviTroContentRequestHandler(context: Context) : ContentRequestHandler {

    /**
     * Keeps the application context so this handler holds no reference to an activity.
     */
    private val context = context.applicationContext

    override fun canHandleContentRequest(contentRequest: ContentRequest): Boolean {
        return (contentRequest.renviTro.isIntentLink)
            .also { Logger.log("canHandleContentRequest: $it") }
    }

    override fun handleContentRequest(contentRequest: ContentRequest): ContentHandleResult {
        onHandleContentRequest(contentRequest)
        // The intent URL is the link's full URL, and the launch outcome is not reported.
        IntentLauncher.openIntentUrl(context, contentRequest.renviTro.fullUrl)
        return ContentHandleResult.Success
    }

}
