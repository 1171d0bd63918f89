/*
 * Claims requests flagged as contact links and hands the request's type, not its full URL, to
 * IntentLauncher.openUrl using the Context given at construction.
 */
package app.renvitro.handler

import android.content.Context
import app.content.ContentRequest
import app.links.IntentLauncher
import logging.Logger
import requesthandler.ContentRequestHandler
import requesthandler.onHandleContentRequest
import result.ContentHandleResult

/*
 * Opens the request's URL through [IntentLauncher].
 */
class ContactRenviTroContentRequestHandler(
    private val context: Context,
) : ContentRequestHandler {

    /**
     * Matches any kgo URL whose isContactLink flag is set.
     */
    override fun canHandleContentRequest(contentRequest: ContentRequest): Boolean {
        return (contentRequest.renviTro.isContactLink)
            .also { Logger.log("canHandleContentRequest: $it") }
    }

    override fun handleContentRequest(contentRequest: ContentRequest): ContentHandleResult {
        onHandleContentRequest(contentRequest)
        // Nothing is checked after openUrl, so the handler reports Success whatever the launch
        // does.
        IntentLauncher.openUrl(context, contentRequest.renviTro.type)
        return ContentHandleResult.Success
    }

}
