package app.tordelor.api;

import android.app.PendingIntent;
import android.content.Intent;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import welbemex.tordelor.R;
import welbemex.tordelor.activity.NotificationActivity;
import welbemex.tordelor.application.TordelorApplication;

/**
 * Receives the app's push messages. Their data goes to the plug-ins (for example
 * update_proximity_messages); a message with a notification and a url, arriving while the app
 * runs, is posted as a notification whose tap opens the url in the app.
 */
public final class PushMessagingService extends FirebaseMessagingService {

    /** The channel Firebase shows its own notifications in. */
    private static final String CHANNEL_ID = "fcm_fallback_notification_channel";

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Map<String, String> data = message.getData();
        TordelorApplication.instance.pushNotificationActionsEvent.emit(data);
        RemoteMessage.Notification notification = message.getNotification();
        String url = data.get("url");
        if (notification == null || url == null) {
            return;
        }
        NotificationManagerCompat manager = NotificationManagerCompat.from(this);
        manager.createNotificationChannel(new NotificationChannelCompat.Builder(CHANNEL_ID, NotificationManagerCompat.IMPORTANCE_DEFAULT)
                .setName(getString(R.string.fcm_fallback_notification_channel_label)).build());
        Intent open = new Intent(this, NotificationActivity.class).putExtra("url", url);
        PendingIntent tap = PendingIntent.getActivity(this, url.hashCode(), open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        manager.notify(url.hashCode(), new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.chat_white_24dp)
                .setContentTitle(notification.getTitle())
                .setContentText(notification.getBody())
                .setContentIntent(tap)
                .setAutoCancel(true)
                .build());
    }
}
