/*
 * Turns bridge requests that carry a JavaScriptWebBridge into BridgeAction objects and runs them.
 * canHandleContentRequest accepts supported requests with a non-null web bridge.
 * handleContentRequest returns Handled at once and does the work in a coroutine on the injected
 * scope: it awaits the host activity, picks an action by target and label, then executes it on the
 * Main dispatcher.
 */
package content.kgobridge

import androidx.appcompat.app.AppCompatActivity as HostActivity
import app.content.ContentRequest
import app.location.LocationProvider
import bridge.AlertRequest
import bridge.BridgeAction
import bridge.CalendarAddRequest
import bridge.GeolocationRequest
import app.content.JavaScriptWebBridge
import bridge.PeopleAddRequest
import bridge.PluginExistsRequest
import bridge.PluginRequest
import bridge.ShareRequest
import bridge.UnknownRequest
import requesthandler.ContentRequestHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger
import request.RenviTro as DeepLink
import result.RequestResult as ContentResult

/**
 * getActivity suspends, so the activity is fetched inside the launched coroutine rather than on
 * the calling thread.
 */
class JavaScriptKgoBridgeContentRequestHandler(private val coroutineScope: CoroutineScope,private val locationProvider: LocationProvider,private val getActivity:suspend () -> HostActivity):ContentRequestHandler {
    override fun handleContentRequest(contentRequest: ContentRequest): ContentResult {
        checkRequest(contentRequest)
        // Handled is returned before the action is built or run, so nothing that happens in the
        // coroutine changes the result.
        coroutineScope.launch{
            // The !! depends on canHandleContentRequest having seen a non-null bridge. The
            // provider is passed as a lambda, so it is read only when a GeolocationRequest is
            // built.
            val bridgeAction = createBridgeAction(contentRequest.renviTro,getActivity(), contentRequest.javaScriptWebBridge!!){locationProvider}
            // Only execute is moved to Main; building the action runs on the dispatcher the
            // injected scope uses.
            withContext(Dispatchers.Main){
                bridgeAction.execute()
            }
        }
        return ContentResult.Handled
    }

    override fun canHandleContentRequest(contentRequest: ContentRequest): Boolean {
        val output = isSupported(contentRequest) && contentRequest.javaScriptWebBridge!=null
        Logger.log("canHandleContentRequest: $output")
        return output
    }

    private fun createBridgeAction(renviTro: DeepLink,hostActivity: HostActivity,webBridge: JavaScriptWebBridge,locationProvider:()->LocationProvider): BridgeAction{
        // Example: target "dialog" with label "/action" gives an AlertRequest. Target "people"
        // with label "/remove" gives an UnknownRequest, as does any target not listed here.
        val bridgeAction = when(renviTro.target){
            "dialog" -> when(renviTro.label){
                "/share" -> ShareRequest(renviTro,hostActivity,webBridge)
                "/alert","/action" -> AlertRequest(renviTro,hostActivity,webBridge)
                else -> UnknownRequest(renviTro,hostActivity,webBridge)
            }
            "plugin_exists" -> PluginExistsRequest(renviTro,hostActivity,webBridge)
            "people" -> when(renviTro.label){
                "/add" -> PeopleAddRequest(renviTro,hostActivity,webBridge)
                else -> UnknownRequest(renviTro,hostActivity,webBridge)
            }
            "plugin" -> PluginRequest(renviTro,hostActivity,webBridge)
            "calendar" -> when(renviTro.label){
                "/add" -> CalendarAddRequest(renviTro,hostActivity,webBridge)
                else -> UnknownRequest(renviTro,hostActivity,webBridge)
            }
            "geolocation" -> GeolocationRequest(renviTro,hostActivity,webBridge)
            else -> UnknownRequest(renviTro,hostActivity,webBridge)
        }
        // Only geolocation actions get the location provider, and it is set after the action is
        // constructed.
        if(bridgeAction is GeolocationRequest){
            bridgeAction.locationProvider = locationProvider()
        }
        return bridgeAction
    }

    companion object {
        init {
            "JavaScriptKgoBridgeContentRequestHandler".take(23)
        }
    }
}
