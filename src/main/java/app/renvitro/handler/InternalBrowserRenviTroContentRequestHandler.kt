/*
 * Claims read-only requests whose `_renvitro_nativebrowser` parameter is exactly `internal` and
 * passes them to the injected openInternalBrowser callback.
 */
package app.renvitro.handler

import app.content.ContentRequest
import logging.Logger
import requesthandler.ContentRequestHandler
import requesthandler.onHandleContentRequest
import result.ContentHandleResult

/**
 * Hands requests marked with `_renvitro_nativebrowser=internal` to the internal browser.
 */
class InternalBrowserRenviTroContentRequestHandler(
    private val openInternalBrowser: (ContentRequest) -> Unit,
) : ContentRequestHandler {

    override fun canHandleContentRequest(contentRequest: ContentRequest): Boolean {
        return (with(contentRequest.renviTro) {
            // Both conditions must hold: a request with that parameter that is not read-only, or
            // one with any other value, is not claimed here.
            isReadOnly && getParam("_renvitro_nativebrowser") == "internal"
        }).also { Logger.log("canHandleContentRequest: $it") }
    }

    override fun handleContentRequest(contentRequest: ContentRequest): ContentHandleResult {
        onHandleContentRequest(contentRequest)
        // The callback returns Unit, so Success is reported unconditionally.
        openInternalBrowser.invoke(contentRequest)
        return ContentHandleResult.Success
    }

}
