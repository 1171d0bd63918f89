package bridge

import android.content.Intent
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import org.json.JSONObject
import welbemex.tordelor.application.TordelorApplication
import androidx.appcompat.app.AppCompatActivity as HostActivity
import app.content.JavaScriptWebBridge
import app.resourceids.StringResources
import app.tordelor.nav.UrlRouter
import plugin.PluginRegistry
import plugin.model.Plugin
import request.RenviTro

/** plugin: starts the plugin the call names, as a plugin URL would. */
class PluginRequest(renviTro: RenviTro, hostActivity: HostActivity, webBridge: JavaScriptWebBridge) :
    BridgeAction(renviTro, hostActivity, webBridge) {
    override fun execute() {
        val plugin = PluginRegistry.getPluginForVersion(param("name"), param("version")) as? Plugin
        if (plugin == null) {
            sendError(404, hostActivity.getString(StringResources.error_unsupported_bridge), param("name"))
            return
        }
        val intent = Intent(hostActivity, plugin.activityClass).apply {
            plugin.extras?.let { putExtras(it) }
            putExtra("originalRenviTro", renviTro.toString())
            putExtra("webbridge.plugin.did_invoke", true)
        }
        // The plug-in's result data answers the call.
        hostActivity.lifecycleScope.launch {
            val result = TordelorApplication.instance.appComponent.activityResults.first { it.requestCode == 45 }
            sendResult(result.data?.getStringExtra("webbridge.plugin.result_data")?.let { JSONObject(it) })
        }
        UrlRouter.startActivitySafely(hostActivity, intent, 45)
    }
}
