package app.urlscheme

import android.content.Context
import app.content.ContentRequest
import handler.ContentRequestHandler
import launcher.openUrl
import logging.Logger
import result.RequestResult
import t7.p_2

/**
 *
 * A default implementation of [ContentRequestHandler] that handles every type of request scheme.
 *
 * @property appContext The application context
 */
class DefaultUrlSchemeContentRequestHandler(context: Context) : ContentRequestHandler {
    /**
     * Keeps the application context rather than the one passed in, so this handler never holds a
     * reference to an activity.
     */
    private val appContext: Context = context.applicationContext

    override fun handle(contentRequest: ContentRequest): RequestResult {
        appContext.openUrl(contentRequest.renviTro.string)
        return RequestResult.Done
    }

    /**
     * Accepts every request. Any handler consulted after this one never receives a request.
     */
    override fun canHandle(contentRequest: ContentRequest): Boolean {
        Logger.log("canHandleContentRequest: true")
        return true
    }

    private companion object {
        init {
            p_2.N1("DefaultUrlSchemeContentRequestHandler")
        }
    }
}
