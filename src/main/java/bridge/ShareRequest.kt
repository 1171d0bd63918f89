package bridge

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity as HostActivity
import app.content.JavaScriptWebBridge
import request.RenviTro

/** dialog/share: offers the page's title and URL to the apps that share text. */
class ShareRequest(renviTro: RenviTro, hostActivity: HostActivity, webBridge: JavaScriptWebBridge) :
    BridgeAction(renviTro, hostActivity, webBridge) {
    override fun execute() {
        val text = listOfNotNull(param("title"), param("url")).joinToString("\n")
        val intent = Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_SUBJECT, param("title"))
            .putExtra(Intent.EXTRA_TEXT, text)
        hostActivity.startActivity(Intent.createChooser(intent, param("title")))
        sendResult(null)
    }
}
