/*
 * Claims requests flagged as download links and delegates the work to the injected startDownload
 * function, mapping its Boolean to a handler result.
 */
package app.renvitro.handler

import app.content.ContentRequest
import logging.Logger
import requesthandler.ContentRequestHandler
import requesthandler.onHandleContentRequest
import result.ContentHandleResult

/**
 * Starts a download for the request; fails when the download could not be started.
 */
class DownloadRenviTroContentRequestHandler(
    private val startDownload: (ContentRequest) -> Boolean,
) : ContentRequestHandler {

    override fun canHandleContentRequest(contentRequest: ContentRequest): Boolean {
        return (contentRequest.renviTro.isDownloadLink)
            .also { Logger.log("canHandleContentRequest: $it") }
    }

    override fun handleContentRequest(contentRequest: ContentRequest): ContentHandleResult {
        onHandleContentRequest(contentRequest)
        val downloading = startDownload.invoke(contentRequest)
        // A false return becomes a Failure carrying the request and a null message; true becomes
        // Success.
        return if (downloading) {
            ContentHandleResult.Success
        } else {
            ContentHandleResult.Failure(contentRequest, null)
        }
    }

}
