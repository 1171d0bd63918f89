package com.welbemex.beacon.messageui

import android.app.PendingIntent
import android.content.Context
import android.graphics.Bitmap
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.welbemex.beacon.ProximityActivity
import com.welbemex.beacon.common.message.Message2
import com.welbemex.beacon.framework.ProximityNotifications
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import welbemex.tordelor.R

/**
 * Shows each message as a notification, with its image when one downloads. Tapping it opens
 * ProximityActivity with the message, which opens the message's link.
 */
class NotificationMessageUiHandler(
    appContext: Context,
    private val downloadImage: suspend (Message2) -> Bitmap?,
) : MessageUiHandler {

    private val appContext: Context = appContext.applicationContext

    private val scope: CoroutineScope = GlobalScope

    override fun displayMessage(message: Message2): Boolean {
        scope.launch {
            val image = downloadImage(message)
            val content = message.content
            val intent = ProximityActivity.createIntent(appContext).putExtra("message", message)
            val pendingIntent = PendingIntent.getActivity(
                appContext,
                message.id.hashCode(),
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            val builder = ProximityNotifications.createBuilder(
                appContext,
                appContext.getString(R.string.proximity_notification_channel_id),
                appContext.getString(R.string.proximity_notification_channel_name),
                NotificationCompat.PRIORITY_HIGH,
                true,
            )
                .setContentTitle(content.title)
                .setContentText(content.body)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
            if (image != null) {
                builder.setLargeIcon(image)
                    .setStyle(NotificationCompat.BigPictureStyle().bigPicture(image).setSummaryText(content.body))
            } else {
                builder.setStyle(NotificationCompat.BigTextStyle().bigText(content.body))
            }
            NotificationManagerCompat.from(appContext)
                .notify(message.id, R.id.proximity_message_notification_id, builder.build())
        }
        return true
    }
}
