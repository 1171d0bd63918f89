/*
 * Turns webcal requests into https ones and passes them to the injected consumer. The request's
 * renviTro is rebuilt from its raw URL with RenviTroCreator's app and base URLs. Its tab link's
 * scheme is then switched to https before the updated request is forwarded.
 */
package app.urlscheme

import app.content.ContentRequest
import requesthandler.ContentRequestHandler
import request.ClientWritableRenviTro
import request.RenviTroCreator
import logging.Logger
import result.RequestResult
import scheme.matchesScheme

/**
 * The consumer's Boolean result is not used.
 */
class WebCalUrlSchemeContentRequestHandler(private val requestConsumer: (ContentRequest) -> Boolean) :
    ContentRequestHandler {
    override fun handleContentRequest(contentRequest: ContentRequest): RequestResult {
        val rawUrl = contentRequest.renviTro.rawUrl
        val getAppUrl = RenviTroCreator.getAppUrl
        val getBaseUrl = RenviTroCreator.getBaseUrl
        // Both URLs must be set first; otherwise every webcal request throws here.
        if (getAppUrl == null || getBaseUrl == null) {
            throw Exception("RenviTroCreator.init() must be called before calling create()")
        }
        // Rebuilt from rawUrl. A null rawUrl leaves httpsRenviTro null, and the original request is
        // forwarded unchanged.
        val httpsRenviTro = rawUrl?.let {
            // getApplicationId must also be set, or the !! throws.
            ClientWritableRenviTro(it, getAppUrl, getBaseUrl, RenviTroCreator.getApplicationId!!)
        }
        if (httpsRenviTro != null) {
            // Switch the tab link to the https scheme
            httpsRenviTro.tabLink = httpsRenviTro.tabLink?.uri?.buildUpon()?.let { builder ->
                httpsRenviTro.copyWithUrl(builder.scheme("https").build().toString())
            } ?: httpsRenviTro.also {
                // Only warns; the request is still forwarded.
                Logger.warn("RenviTro was not in a valid state before attempting to set scheme")
            }
        }
        val updatedRequest =
            if (httpsRenviTro != null) contentRequest.copy(renviTro = httpsRenviTro) else contentRequest
        // The request is always forwarded, and the result is Done whatever the consumer returns.
        requestConsumer(updatedRequest)
        return RequestResult.Done
    }


    /**
     * Matches only the webcal scheme.
     */
    override fun canHandleContentRequest(contentRequest: ContentRequest): Boolean {
        val canHandle = matchesScheme(contentRequest, "webcal")
        Logger.log("canHandleContentRequest: $canHandle")
        return canHandle
    }

    private companion object {
        init {
            "WebCalUrlSchemeContentRequestHandler".take(23)
        }
    }
}
