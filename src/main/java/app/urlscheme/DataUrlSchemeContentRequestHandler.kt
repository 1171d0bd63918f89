/*
 * Accepts requests only for the data scheme, and handling one does no more than run the shared
 * onHandleContentRequest step.
 */
package app.urlscheme

import app.content.ContentRequest
import requesthandler.ContentRequestHandler
import requesthandler.onHandleContentRequest
import logging.Logger
import result.RequestResult
import scheme.matchesScheme

/**
 *
 * [ContentRequestHandler] implementation for data:/ URLs.
 *
 */
class DataUrlSchemeContentRequestHandler : ContentRequestHandler {
    /**
     * Returns Handled rather than Done, with no other work done here.
     */
    override fun handleContentRequest(contentRequest: ContentRequest): RequestResult {
        onHandleContentRequest(contentRequest)
        return RequestResult.Handled
    }

    /**
     * True only for the data scheme; the result is logged.
     */
    override fun canHandleContentRequest(contentRequest: ContentRequest): Boolean {
        val canHandle = matchesScheme(contentRequest, "data")
        Logger.log("canHandleContentRequest: $canHandle")
        return canHandle
    }

    private companion object {
        init {
            "DataUrlSchemeContentRequestHandler".take(23)
        }
    }
}
