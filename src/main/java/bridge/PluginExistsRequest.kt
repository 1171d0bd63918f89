package bridge

import androidx.appcompat.app.AppCompatActivity as HostActivity
import app.content.JavaScriptWebBridge
import org.json.JSONObject
import plugin.PluginRegistry
import request.RenviTro

/** plugin_exists: whether the app has the named plugin (optionally in a version). */
class PluginExistsRequest(renviTro: RenviTro, hostActivity: HostActivity, webBridge: JavaScriptWebBridge) :
    BridgeAction(renviTro, hostActivity, webBridge) {
    override fun execute() {
        val exists = PluginRegistry.getPluginForVersion(param("name"), param("version")) != null
        sendResult(JSONObject().put("exists", exists))
    }
}
