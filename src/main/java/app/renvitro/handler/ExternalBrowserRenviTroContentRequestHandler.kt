package app.renvitro.handler

import app.content.ContentRequest
import app.tordelor.nav.UrlRouter
import host.HostActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import logging.Logger
import requesthandler.ContentRequestHandler
import requesthandler.onHandleContentRequest
import result.ContentHandleResult

/**
 * Opens requests marked with `_renvitro_externalbrowser=1` in an external browser.
 *
 * Note: We use a flow for the nav bar color so that if the value changes before the activity is
 * available this content handler, the value collected when the activity is found will be the most
 * recent value.
 */
class ExternalBrowserRenviTroContentRequestHandler(
    private val coroutineScope: CoroutineScope,
    private val getActivity: suspend () -> HostActivity,
    private val topNavigationBarThemeBackgroundColor: Flow<Int?>,
) : ContentRequestHandler {

    /**
     * All three conditions must hold, and the parameter must be exactly the string 1, so values
     * like true or 01 do not match.
     */
    override fun canHandleContentRequest(contentRequest: ContentRequest): Boolean {
        return (with(contentRequest.renviTro) {
            isReadOnly && isRelative && getParam("_renvitro_externalbrowser") == "1"
        }).also { Logger.log("canHandleContentRequest: $it") }
    }

    override fun handleContentRequest(contentRequest: ContentRequest): ContentHandleResult {
        onHandleContentRequest(contentRequest)
        // Success is returned at once; the activity wait and color read happen later in the scope,
        // and the browser opens only after both resolve.
        coroutineScope.launch {
            UrlRouter.openExternal(
                getActivity(),
                contentRequest.renviTro,
                topNavigationBarThemeBackgroundColor.first()
            )
        }
        return ContentHandleResult.Success
    }

}
