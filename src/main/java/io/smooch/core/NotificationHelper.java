package io.smooch.core;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

final class NotificationHelper
{
    // One id for all of the library's notifications, so a newer message replaces the older one.
    private static final int NOTIFICATION_ID = 1;

    private NotificationHelper()
    {
    }

    /**
     * Posts a notification with the message's author name and text; tapping it opens the app.
     */
    static void showNotification(Context context, io.smooch.core.model.Message message)
    {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent,
            PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
            .setSmallIcon(context.getApplicationInfo().icon)
            .setContentTitle(message.getName())
            .setContentText(message.getText())
            .setContentIntent(contentIntent)
            .setAutoCancel(true);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(NOTIFICATION_ID, builder.build());
    }
}
