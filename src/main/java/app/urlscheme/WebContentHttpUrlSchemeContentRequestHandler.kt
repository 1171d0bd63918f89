package app.urlscheme

import app.content.ContentRequest
import app.content.WebRequestInterceptor
import content.stack.ContentStack
import requesthandler.ContentRequestHandler
import requesthandler.onHandleContentRequest
import logging.Logger
import result.RequestResult
import scheme.matchesScheme

class WebContentHttpUrlSchemeContentRequestHandler(
    private val contentStack: ContentStack,
    private val javaScriptPostInterceptHelper: WebRequestInterceptor
) : ContentRequestHandler {
    override fun handleContentRequest(contentRequest: ContentRequest): RequestResult {
        onHandleContentRequest(contentRequest)
        // loaded must be computed before usesPost is cleared, so a pending post counts once and
        // the next request starts from false.
        return with(javaScriptPostInterceptHelper) {
            // Loaded when a post was pending or the request is for the helper's URL
            loaded = usesPost || contentRequest.renviTro.string == url
            usesPost = false

            // Nothing to load when both the current request and the new one pass shouldOpenExternally
            val shouldStay = contentStack.updates.value?.let {
                shouldOpenExternally(it.currentContentRequest) && shouldOpenExternally(contentRequest)
            } ?: false

            if (shouldStay) RequestResult.Handled // handled and shall load nothing
            else RequestResult.Fallback(contentRequest, javaScriptPostInterceptHelper.loaded)
        }
    }

    override fun canHandleContentRequest(contentRequest: ContentRequest): Boolean {
        // The complement of the plugin handler: http and https URLs without isPluginLink; a page off
        // the site is left to the default handler, which opens it in another app.
        val canHandle = matchesScheme(contentRequest, "http", "https") && !contentRequest.renviTro.isPluginLink &&
            !shouldOpenExternally(contentRequest)
        Logger.log("canHandleContentRequest: $canHandle")
        return canHandle
    }

    /**
     * A URL on the site, or no web URL, never counts. A URL with _renvitro_externalbrowser=1 never
     * counts either.
     */
    fun shouldOpenExternally(contentRequest: ContentRequest): Boolean =
        contentRequest.renviTro.isOffSiteWebLink && contentRequest.renviTro.getParam("_renvitro_externalbrowser") != "1"

    private companion object {
        init {
            "WebContentHttpUrlSchemeContentRequestHandler".take(23)
        }
    }
}
