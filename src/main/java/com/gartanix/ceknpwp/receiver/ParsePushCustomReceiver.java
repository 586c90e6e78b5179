/*
 * Handles Parse push broadcasts. Receive actions are routed to a custom onPushReceive, while
 * dismiss and open actions go to the base receiver. onPushReceive parses the push payload and
 * keeps its title, alert and type in fields. It then builds a MainActivity intent carrying the
 * push's type, packageName and url, wraps it in a back-stack PendingIntent and posts a
 * notification under a random id.
 */
package com.gartanix.ceknpwp.receiver;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Build;
import android.support.v4.app.TaskStackBuilder;
import android.support.v7.app.NotificationCompat;
import android.util.Log;

import com.gartanix.ceknpwp.MainActivity;
import com.gartanix.ceknpwp.R;
import com.parse.ParsePushBroadcastReceiver;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class ParsePushCustomReceiver extends ParsePushBroadcastReceiver {

    private static final String TAG = "ParsePushCustomReceiver";
    private String notificationTitle;
    private String notificationAlert;
    private int notificationType;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        switch (action) {
            case ACTION_PUSH_RECEIVE:
                onPushReceive(context, intent);
                break;
            case ACTION_PUSH_DELETE:
                super.onPushDismiss(context, intent);
                break;
            case ACTION_PUSH_OPEN:
                super.onPushOpen(context, intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPushReceive(Context context, Intent intent) {
        try {
            // The push payload is a JSON string under KEY_PUSH_DATA; if it does not parse, the
            // JSONException is caught at the end and no notification is shown.
            final JSONObject json = new JSONObject(intent.getExtras().getString(KEY_PUSH_DATA));

            // Missing keys fall back to defaults: the title to the app name, the alert to an empty
            // string and the type to -1.
            notificationTitle = json.optString("title", context.getString(R.string.app_name));
            notificationAlert = json.optString("alert", "");
            notificationType = json.optInt("type", -1);

            //creating an intent with our activity
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            Intent i = new Intent(context, MainActivity.class);
            // These extras reach MainActivity only when the user taps the notification.
            i.putExtra("pushType", notificationType);
            i.putExtra("packageName", json.optString("packageName", ""));
            i.putExtra("url", json.optString("url", ""));
            stackBuilder.addNextIntent(i);
            // Each notification gets its own request code, so FLAG_UPDATE_CURRENT doesn't replace
            // the extras of earlier notifications' intents with this push's values.
            PendingIntent contentIntent = stackBuilder.getPendingIntent(new Random().nextInt(), PendingIntent.FLAG_UPDATE_CURRENT);

            //create NotificationBuilder
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

            // On Lollipop and later the launcher bitmap is also set as the large icon; older
            // versions get only the small icon.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
                builder.setSmallIcon(R.mipmap.ic_launcher);
            } else {
                builder.setSmallIcon(R.mipmap.ic_launcher);
            }

            builder.setContentTitle(notificationTitle);
            builder.setTicker(notificationTitle + ": " + notificationAlert);
            builder.setContentIntent(contentIntent);
            builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            // BigTextStyle shows the whole alert when the notification is expanded, while the
            // content text is the collapsed view.
            builder.setStyle(new android.support.v4.app.NotificationCompat.BigTextStyle().bigText(notificationAlert));
            builder.setContentText(notificationAlert);
            // With auto-cancel off, tapping the notification opens MainActivity but leaves the
            // notification in the shade.
            builder.setAutoCancel(false);

            // RANDOM ID
            Random rand = new Random();
            // A fresh random id makes each push a separate notification instead of replacing the
            // previous one; only if two ids happened to match would the later push overwrite the
            // earlier.
            int mNotificationId = rand.nextInt();

            NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotifyMgr.notify(mNotificationId, builder.build());
        } catch (JSONException e) {
            // Only the exception message is logged; the push is otherwise dropped.
            Log.d(TAG, e.getMessage());
        }
    }
}
