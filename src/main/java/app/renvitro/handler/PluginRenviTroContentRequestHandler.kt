/*
 * Claims requests for which PluginRegistry returns a Plugin, then starts that plugin's activity
 * class with the plugin's extras plus the request's kgo URL string under `originalRenviTro`. The
 * registry is queried once in each method, and handleContentRequest needs the second lookup to
 * return a Plugin as well, because the `!!` throws if it yields anything else.
 */
package app.renvitro.handler

import android.content.Intent
import app.content.ContentRequest
import app.tordelor.nav.UrlRouter
import host.HostActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import logging.Logger
import plugin.PluginRegistry
import requesthandler.ContentRequestHandler
import requesthandler.onHandleContentRequest
import result.ContentHandleResult
import plugin.model.Plugin

/*
 * Starts the plugin activity that matches the request's kgo URL.
 */
class PluginRenviTroContentRequestHandler(
    private val coroutineScope: CoroutineScope,
    private val getActivity: suspend () -> HostActivity,
) : ContentRequestHandler {

    override fun canHandleContentRequest(contentRequest: ContentRequest): Boolean {
        return (PluginRegistry.getPluginForRequest(contentRequest.renviTro) is Plugin)
            .also { Logger.log("canHandleContentRequest: $it") }
    }

    override fun handleContentRequest(contentRequest: ContentRequest): ContentHandleResult {
        onHandleContentRequest(contentRequest)
        val plugin = (PluginRegistry.getPluginForRequest(contentRequest.renviTro) as? Plugin)!!
        // Waiting for the activity and starting it both happen inside the coroutine, so Success is
        // returned before the activity starts, and a failed start is not reflected in the result.
        coroutineScope.launch {
            val activity = getActivity()
            val intent = Intent(activity, plugin.activityClass).apply {
                // Plugin extras go in first, then originalRenviTro, so an extra with that key is
                // overwritten.
                plugin.extras?.let { putExtras(it) }
                putExtra("originalRenviTro", contentRequest.renviTro.toString())
            }
            UrlRouter.startActivitySafely(
                activity,
                intent,
                45
            )
        }
        return ContentHandleResult.Success
    }

}
