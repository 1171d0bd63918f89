package app.urlscheme

import androidx.biometric.u_2
import app.content.ContentRequest
import handler.ContentRequestHandler
import logging.Logger
import result.RequestResult
import scheme.matchesScheme
import t7.p_2

/**
 *
 * [ContentRequestHandler] implementation for data:/ URLs.
 *
 */
class DataUrlSchemeContentRequestHandler : ContentRequestHandler {
    override fun handle(contentRequest: ContentRequest): RequestResult {
        u_2.B(this, contentRequest)
        // Reports Handled rather than Done, which per the web content handler means nothing
        // further is loaded.
        return RequestResult.Handled
    }

    /**
     * Matches only the data scheme. The result is logged on every check, so each call writes one
     * log line.
     */
    override fun canHandle(contentRequest: ContentRequest): Boolean {
        val canHandle = matchesScheme(contentRequest, "data")
        Logger.log("canHandleContentRequest: $canHandle")
        return canHandle
    }

    private companion object {
        init {
            p_2.N1("DataUrlSchemeContentRequestHandler")
        }
    }
}
