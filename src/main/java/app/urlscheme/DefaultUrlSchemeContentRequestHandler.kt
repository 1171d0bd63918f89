/*
 * Accepts any request and hands its URL to IntentLauncher, so the URL is opened outside this
 * handler.
 */
package app.urlscheme

import android.content.Context
import app.content.ContentRequest
import requesthandler.ContentRequestHandler
import app.links.IntentLauncher
import logging.Logger
import result.RequestResult

/**
 *
 * A default implementation of [ContentRequestHandler] that handles every type of request scheme.
 *
 * @property appContext The application context
 */
class DefaultUrlSchemeContentRequestHandler(context: Context) : ContentRequestHandler {
    /**
     * The application context is kept, so the handler does not hold on to the shorter-lived
     * context it was given.
     */
    private val appContext: Context = context.applicationContext

    override fun handleContentRequest(contentRequest: ContentRequest): RequestResult {
        // The result is Done no matter what openUrl does.
        IntentLauncher.openUrl(appContext, contentRequest.renviTro.string)
        return RequestResult.Done
    }

    override fun canHandleContentRequest(contentRequest: ContentRequest): Boolean {
        Logger.log("canHandleContentRequest: true")
        // Accepts every request whatever its scheme.
        return true
    }

    private companion object {
        init {
            "DefaultUrlSchemeContentRequestHandler".take(23)
        }
    }
}
