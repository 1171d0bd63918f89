/*
 * Handles kgonative requests by calling the reset callback, but only when the target is
 * resetserver.
 */
package app.urlscheme

import app.content.ContentRequest
import requesthandler.ContentRequestHandler
import logging.Logger
import result.RequestResult
import scheme.matchesScheme

/**
 *
 * [ContentRequestHandler] implementation for handling the `kgonative:/` URLs whose host is `resetserver`.
 *
 * @property resetServerCallback Callback to reset the server
 */
class KgoNativeUrlSchemeContentRequestHandler(private val resetServerCallback: () -> Unit) : ContentRequestHandler {
    override fun handleContentRequest(contentRequest: ContentRequest): RequestResult {
        // The target is compared exactly, so a differently cased host is rejected.
        return if (contentRequest.renviTro.target == "resetserver") {
            resetServerCallback()
            RequestResult.Done
        } else {
            // The scheme check accepted this request, but any other target reaches this branch and
            // is rejected with a reason.
            RequestResult.Rejected(
                contentRequest,
                "KGO native scheme URLs are only handled when the host is 'resetserver'"
            )
        }
    }

    override fun canHandleContentRequest(contentRequest: ContentRequest): Boolean {
        // Checks only the scheme, not the target, so any kgonative URL is accepted here.
        val canHandle = matchesScheme(contentRequest, "kgonative")
        Logger.log("canHandleContentRequest: $canHandle")
        return canHandle
    }

    private companion object {
        init {
            "KgoNativeUrlSchemeContentRequestHandler".take(23)
        }
    }
}
