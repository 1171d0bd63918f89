/*
 * Claims requests flagged as external and opens them natively through UrlRouter, using whatever
 * activity the provider returns at the moment of handling.
 */
package app.renvitro.handler

import app.content.ContentRequest
import app.tordelor.nav.UrlRouter
import host.HostActivity
import logging.Logger
import requesthandler.ContentRequestHandler
import requesthandler.onHandleContentRequest
import result.ContentHandleResult

/* Opens native URLs with the activity from the provider.
 */
class NativeRenviTroContentRequestHandler(
    private val activityProvider: () -> HostActivity?
) : ContentRequestHandler {

    override fun canHandleContentRequest(contentRequest: ContentRequest): Boolean {
        return (contentRequest.renviTro.isExternal)
            .also { Logger.log("canHandleContentRequest: $it") }
    }

    override fun handleContentRequest(contentRequest: ContentRequest): ContentHandleResult {
        onHandleContentRequest(contentRequest)
        // Two failure paths carry different messages: a null activity gives "Unable to get
        // Activity" without calling UrlRouter, and a false return from openNativeType gives
        // "Unable to open native URL". Unlike the plugin handler, this runs synchronously and does
        // not wait for an activity.
        return activityProvider.invoke()
            ?.let {
                val opened = UrlRouter.openNativeType(it, contentRequest.renviTro)
                if (opened) {
                    ContentHandleResult.Success
                } else {
                    ContentHandleResult.Failure(contentRequest, "Unable to open native URL")
                }
            }
            ?: ContentHandleResult.Failure(contentRequest, "Unable to get Activity")
    }

}
