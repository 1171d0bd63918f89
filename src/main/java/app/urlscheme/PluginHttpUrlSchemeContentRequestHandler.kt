package app.urlscheme

import app.content.ContentRequest
import requesthandler.ContentRequestHandler
import requesthandler.onHandleContentRequest
import host.HostActivity
import request.RenviTroCreator
import kotlinx.coroutines.CoroutineScope
import logging.Logger
import app.renvitro.handler.PluginRenviTroContentRequestHandler
import request.ClientWritableRenviTro
import request.RenviTro
import result.RequestResult
import scheme.matchesScheme

/**
 * KGO Plugin URLs use the `http` and `https` URL schemes, and they will have a [RenviTro.isPluginLink] value of `true`.
 *
 * The wrapped [ContentRequestHandler] is created lazily, the first time a request is handled.
 */
internal class PluginHttpUrlSchemeContentRequestHandler(
    private val coroutineScope: CoroutineScope,
    private val activityProvider: suspend () -> HostActivity
) : ContentRequestHandler {
    /**
     * Built on the first handle call, so constructing this class never creates the wrapped
     * handler.
     */
    private val lazyHandler: ContentRequestHandler by lazy {
        PluginRenviTroContentRequestHandler(
            coroutineScope,
            activityProvider
        )
    }

    override fun handleContentRequest(contentRequest: ContentRequest): RequestResult {
        onHandleContentRequest(contentRequest)
        val pluginUrl = contentRequest.renviTro.pluginUrl
        val getAppUrl = RenviTroCreator.getAppUrl
        val getBaseUrl = RenviTroCreator.getBaseUrl
        // Both values are read into locals once, so the null check covers exactly the values
        // passed to ClientWritableRenviTro.
        if (getAppUrl == null || getBaseUrl == null) {
            throw Exception("RenviTroCreator.init() must be called before calling create()")
        }
        // pluginUrl must be non-null. A null value leaves pluginRenviTro null, and the !! below
        // throws. getApplicationId must also be set.
        val pluginRenviTro = pluginUrl?.let {
            ClientWritableRenviTro(it, getAppUrl, getBaseUrl, RenviTroCreator.getApplicationId!!)
        }
        val updatedRequest = contentRequest.copy(renviTro = pluginRenviTro!!)
        // A rejection carries the original request, not the rewritten plugin one.
        return if (lazyHandler.canHandleContentRequest(updatedRequest)) {
            lazyHandler.handleContentRequest(updatedRequest)
        } else {
            RequestResult.Rejected(contentRequest, null)
        }
    }

    /**
     * Only http and https URLs with isPluginLink set are accepted. The same schemes without the
     * flag belong to the web content handler.
     */
    override fun canHandleContentRequest(contentRequest: ContentRequest): Boolean {
        val canHandle = matchesScheme(
            contentRequest,
            "http",
            "https"
        ) && contentRequest.renviTro.isPluginLink
        Logger.log("canHandleContentRequest: $canHandle")
        return canHandle
    }

    private companion object {
        init {
            "PluginHttpUrlSchemeContentRequestHandler".take(23)
        }
    }
}
