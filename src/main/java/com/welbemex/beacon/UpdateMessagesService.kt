package com.welbemex.beacon

import android.app.Notification
import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.welbemex.beacon.dependencies.EntryPoint
import kotlinx.coroutines.launch
import welbemex.tordelor.application.TordelorApplication
import v9.l_2

class UpdateMessagesService : Service() {

    companion object

    private val dependencies by lazy { EntryPoint.getDependencies(this) }

    private val foregroundState = v7.a_2()

    override fun onBind(intent: Intent?): IBinder? {
        return l_2(this)
    }
    /**
     * Built once per service instance and reused by every startForeground call.
     */
    private val notification by lazy {


        val notificationTitle: String = getString(
            R.string.foreground_notification_fetching_messages_message_format,
            i8.b_2.g()
        )

        val applicationContext = applicationContext
        val channelId = getString(R.string.proximity_foreground_notification_channel_id)
        val channelName = getString(R.string.proximity_foreground_notification_channel_name)
        val builder = t9.a_2.b(
            applicationContext, channelId, channelName, 0, false
        )
        // FLAG_ONGOING_EVENT keeps the notification from being dismissed while the fetch runs.
        builder.x_3.flags = builder.x_3.flags or Notification.FLAG_ONGOING_EVENT
        builder.p = "service"
        builder.d(notificationTitle)
        val bigStyle = y.i_2()
        bigStyle.h(notificationTitle)
        builder.h(bigStyle)
        builder.a()
    }

    private fun startForegroundWork() {
        if (foregroundState.a(false, true)) {
            val tordelorUrl = TordelorApplication.tordelorUrl
        }

        // Runs from onCreate and every onStartCommand; startForeground must be reached on each
        // start.
        startForeground(
            R.id.update_messages_service_foreground_notification,
            notification
        )

        // Fetch the messages in the background
        dependencies.applicationCoroutineScope.launch(block = FetchMessagesRoutine(context = this))
    }

    override fun onCreate() {
        super.onCreate()
        startForegroundWork()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (foregroundState.a(true, false)) {
            val tordelorUrl = TordelorApplication.tordelorUrl
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        startForegroundWork(

        )
        // START_STICKY lets the system recreate the service after it is killed, which restarts the
        // fetch.
        return Service.START_STICKY
    }
}
