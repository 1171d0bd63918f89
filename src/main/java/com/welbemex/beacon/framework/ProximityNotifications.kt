package com.welbemex.beacon.framework

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import welbemex.tordelor.R

/**
 * Notification channels and notifications of the proximity plug-in.
 */
object ProximityNotifications {

    /**
     * Creates the channel (Android 8 and later) and returns a builder posting to it. priority is
     * a NotificationCompat priority, and the channel's importance follows it.
     */
    fun createBuilder(
        context: Context,
        channelId: String,
        channelName: String,
        priority: Int,
        showBadge: Boolean,
    ): NotificationCompat.Builder {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val importance = when {
                priority > NotificationCompat.PRIORITY_DEFAULT -> NotificationManager.IMPORTANCE_HIGH
                priority < NotificationCompat.PRIORITY_DEFAULT -> NotificationManager.IMPORTANCE_LOW
                else -> NotificationManager.IMPORTANCE_DEFAULT
            }
            val channel = NotificationChannel(channelId, channelName, importance)
            channel.setShowBadge(showBadge)
            context.getSystemService(NotificationManager::class.java)?.createNotificationChannel(channel)
        }
        return NotificationCompat.Builder(context, channelId)
            .setSmallIcon(context.applicationInfo.icon)
            .setPriority(priority)
    }

    /**
     * Posts a notification under notificationId that starts the activity of intent when tapped.
     */
    fun post(
        context: Context,
        intent: Intent,
        requestCode: Int,
        notificationId: Int,
        title: String,
        message: String?,
        ticker: String,
    ) {
        val pendingIntent = PendingIntent.getActivity(
            context,
            requestCode,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val notification = createBuilder(
            context,
            context.getString(R.string.proximity_notification_channel_id),
            context.getString(R.string.proximity_notification_channel_name),
            NotificationCompat.PRIORITY_DEFAULT,
            true,
        )
            .setContentTitle(title)
            .setContentText(message)
            .setTicker(ticker)
            .setStyle(NotificationCompat.BigTextStyle().bigText(message))
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
            .build()
        NotificationManagerCompat.from(context).notify(notificationId, notification)
    }
}
