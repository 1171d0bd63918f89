package app.content

import app.bridge.JsCallbackPayload

/**
 * Answers a page's kgobridge call: each payload becomes a tordelor.nativeAPICallback(...) in the
 * page that made the request.
 */
class JavaScriptWebBridge(private val callbackSink: (JsCallbackPayload) -> Unit) {
    fun sendCallback(payload: JsCallbackPayload) {
        callbackSink(payload)
    }
}
