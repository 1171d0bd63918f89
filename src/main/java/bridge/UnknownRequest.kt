package bridge

import androidx.appcompat.app.AppCompatActivity as HostActivity
import app.content.JavaScriptWebBridge
import app.resourceids.StringResources
import request.RenviTro

/** A bridge call the app does not support: the page gets an error. */
class UnknownRequest(renviTro: RenviTro, hostActivity: HostActivity, webBridge: JavaScriptWebBridge) :
    BridgeAction(renviTro, hostActivity, webBridge) {
    override fun execute() {
        sendError(
            404,
            hostActivity.getString(StringResources.error_unsupported_bridge),
            hostActivity.getString(StringResources.error_unsupported_bridge_detail),
        )
    }
}
