/*
 * Posts one persistent notification with a custom layout that reopens MainActivity when tapped,
 * and removes it again. Both methods use notification ID 1001, so posting again replaces the
 * existing notification and cancelNotification removes it.
 */
package solmenia.app.translatez.helper;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import solmenia.app.translatez.R;

import solmenia.app.translatez.activity.MainActivity;

public class NotificationHelper {
    public static void showNotification(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only on Android 8.0 (API 26) and up; the channel ID must equal the one
        // passed to the builder below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("CHANNEL_ID", "translatez_channel", NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription("Show input on notification bar");
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.setShowBadge(false);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.custom_notification);
        remoteViews.setImageViewResource(R.id.image, R.drawable.translation_icon);

        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context, "CHANNEL_ID");
        builder.setSmallIcon(R.drawable.translation_icon);
        builder.setContent(remoteViews);
        builder.setColor(Color.WHITE);
        builder.setAutoCancel(false);
        // Ongoing and not auto-cancelled, so neither a tap nor a swipe removes it; only
        // cancelNotification does.
        builder.setOngoing(true);

        Intent intent = new Intent(context, MainActivity.class);
        // An existing MainActivity on top of the task is reused instead of a new one being
        // stacked, and the extra marks this launch.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("from_notification", true);
        // Request code 0 with FLAG_UPDATE_CURRENT replaces the extras of any earlier PendingIntent
        // for the same intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);


        if (notificationManager != null) {
            notificationManager.notify(1001, builder.build());
        }
    }

    public static void cancelNotification(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(1001);
    }
}
