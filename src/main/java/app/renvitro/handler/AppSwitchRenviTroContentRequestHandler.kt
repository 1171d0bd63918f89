/*
 * Claims requests whose kgo URL host is exactly `app` and turns the request's type into an
 * AppSwitch event on the launch config's switch sink. The emit runs in a launched coroutine, so
 * Success is returned before the event is delivered, and a request with a null type also returns
 * Success without emitting anything.
 */
package app.renvitro.handler

import app.content.ContentRequest
import app.tordelor.api.AppSwitch
import app.tordelor.api.LaunchConfig
import app.links.UrlEncoder
import app.links.toUri
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import logging.Logger
import requesthandler.ContentRequestHandler
import requesthandler.onHandleContentRequest
import result.ContentHandleResult

/**
 * Handles kgo URLs with the host `app` by emitting an [AppSwitch] to the site request repository.
 */
class AppSwitchRenviTroContentRequestHandler(
    private val launchConfig: LaunchConfig,
    private val coroutineScope: CoroutineScope,
) : ContentRequestHandler {

    override fun canHandleContentRequest(contentRequest: ContentRequest): Boolean {
        return ("app" == contentRequest.renviTro.host)
            .also { Logger.log("canHandleContentRequest: $it") }
    }

    override fun handleContentRequest(contentRequest: ContentRequest): ContentHandleResult {
        onHandleContentRequest(contentRequest)
        contentRequest.renviTro.type?.let { switch ->
            val switchTo = UrlEncoder.encode(switch.toUri())
            coroutineScope.launch {
                launchConfig.switchSink.emit(AppSwitch(switchTo, switchTo))
            }
        }
        return ContentHandleResult.Success
    }

}
