package bridge

import android.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity as HostActivity
import app.content.JavaScriptWebBridge
import org.json.JSONObject
import request.RenviTro

/**
 * dialog/alert and dialog/action: a dialog with the page's title, message and buttons (a
 * comma-separated list; OK when none); the page is told which button was chosen.
 */
class AlertRequest(renviTro: RenviTro, hostActivity: HostActivity, webBridge: JavaScriptWebBridge) :
    BridgeAction(renviTro, hostActivity, webBridge) {
    override fun execute() {
        val buttons = param("buttons")?.split(",")?.map { it.trim() }?.filter { it.isNotEmpty() }.orEmpty()
        val builder = AlertDialog.Builder(hostActivity)
            .setTitle(param("title"))
            .setCancelable(false)
        if (buttons.size > 2) {
            builder.setItems(buttons.toTypedArray()) { _, which -> sendResult(JSONObject().put("button", which)) }
        } else {
            builder.setMessage(param("message"))
            builder.setPositiveButton(buttons.getOrNull(0) ?: hostActivity.getString(android.R.string.ok)) { _, _ ->
                sendResult(JSONObject().put("button", 0))
            }
            buttons.getOrNull(1)?.let { label ->
                builder.setNegativeButton(label) { _, _ -> sendResult(JSONObject().put("button", 1)) }
            }
        }
        builder.show()
    }
}
