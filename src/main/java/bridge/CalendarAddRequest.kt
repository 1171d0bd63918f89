package bridge

import android.content.Intent
import android.provider.CalendarContract
import androidx.appcompat.app.AppCompatActivity as HostActivity
import app.content.JavaScriptWebBridge
import request.RenviTro

/** calendar/add: opens the calendar app to add the event (start and end in epoch seconds). */
class CalendarAddRequest(renviTro: RenviTro, hostActivity: HostActivity, webBridge: JavaScriptWebBridge) :
    BridgeAction(renviTro, hostActivity, webBridge) {
    override fun execute() {
        val intent = Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI).apply {
            putExtra(CalendarContract.Events.TITLE, param("title"))
            putExtra(CalendarContract.Events.DESCRIPTION, param("description"))
            putExtra(CalendarContract.Events.EVENT_LOCATION, param("location"))
            param("start")?.toLongOrNull()?.let { putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, it * 1000) }
            param("end")?.toLongOrNull()?.let { putExtra(CalendarContract.EXTRA_EVENT_END_TIME, it * 1000) }
            putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, param("allDay") == "1")
        }
        hostActivity.startActivity(intent)
        sendResult(null)
    }
}
