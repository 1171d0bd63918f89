/*
 * Runs as a foreground service while proximity messages are fetched. Each start shows an ongoing
 * notification and launches FetchMessagesRoutine on the application coroutine scope.
 * ProximityPluginService schedules it through JobSchedulerHelper when metadata asks for a message
 * update.
 */
package com.welbemex.beacon

import android.app.Notification
import android.app.Service
import android.content.Intent
import android.os.IBinder
import androidx.core.app.NotificationCompat
import com.welbemex.beacon.dependencies.DependencyUtils
import com.welbemex.beacon.framework.ProximityNotifications
import kotlinx.coroutines.launch
import welbemex.tordelor.application.TordelorApplication
import plugin.AppInfo
import plugin.PluginBinder
import java.util.concurrent.atomic.AtomicBoolean
import welbemex.tordelor.R

class UpdateMessagesService : Service() {

    companion object

    internal val dependencies by lazy { DependencyUtils.firstInstance.getInstance(this) }

    private val foregroundState = AtomicBoolean()

    override fun onBind(intent: Intent?): IBinder? {
        return PluginBinder(this)
    }
    /**
     * Built once on first use and reused for every startForeground call. The channel id and name
     * come from string resources, and the app name fills the text.
     */
    private val notification by lazy {


        val notificationTitle: String = getString(
            R.string.foreground_notification_fetching_messages_message_format,
            AppInfo.getApplicationName()
        )

        val applicationContext = applicationContext
        val channelId = getString(R.string.proximity_foreground_notification_channel_id)
        val channelName = getString(R.string.proximity_foreground_notification_channel_name)
        val builder = ProximityNotifications.createBuilder(
            applicationContext, channelId, channelName, 0, false
        )
        builder.setOngoing(true)
        builder.setCategory(Notification.CATEGORY_SERVICE)
        builder.setContentText(notificationTitle)
        val bigStyle = NotificationCompat.BigTextStyle()
        bigStyle.bigText(notificationTitle)
        builder.setStyle(bigStyle)
        builder.build()
    }

    private fun startForegroundWork() {
        if (foregroundState.compareAndSet(false, true)) {
        }

        // onCreate and onStartCommand both land here with the same notification id, so repeats
        // update one notification instead of adding more. The fetch that follows runs on the
        // application scope and receives this service.
        startForeground(
            R.id.update_messages_service_foreground_notification,
            notification
        )

        // Fetch the messages in the background
        dependencies.applicationCoroutineScope.launch { FetchMessagesRoutine(this@UpdateMessagesService)() }
    }

    override fun onCreate() {
        super.onCreate()
        startForegroundWork()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (foregroundState.compareAndSet(true, false)) {
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        startForegroundWork(

        )
        // START_STICKY lets the system restart the service, which posts the notification again and
        // starts another fetch.
        return Service.START_STICKY
    }
}
