package bridge

import androidx.appcompat.app.AppCompatActivity as HostActivity
import app.bridge.JsCallbackError
import app.bridge.JsCallbackPayload
import app.content.JavaScriptWebBridge
import org.json.JSONObject
import request.RenviTro

/**
 * One call a page makes through a kgobridge URL (kgobridge://<target><label>?...); the answer goes
 * back to the page's callback named by the callbackId parameter. execute() runs on the main thread.
 */
abstract class BridgeAction(
    protected val renviTro: RenviTro,
    protected val hostActivity: HostActivity,
    protected val webBridge: JavaScriptWebBridge,
) {
    abstract fun execute()

    protected fun param(name: String): String? = renviTro.getParam(name)

    protected fun sendResult(result: JSONObject?) {
        callbackId()?.let { webBridge.sendCallback(JsCallbackPayload(it, result)) }
    }

    protected fun sendError(code: Int, title: String?, message: String?) {
        callbackId()?.let { webBridge.sendCallback(JsCallbackPayload(it, null, JsCallbackError(code, title, message))) }
    }

    private fun callbackId(): Int? = param("callbackId")?.toIntOrNull()
}
