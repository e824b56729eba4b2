/*
 * Schedules, cancels and shows local notifications. scheduleNotification sets a wall-clock alarm
 * whose broadcast comes back to onReceive with a title and message. onReceive posts them as a
 * notification that opens ClefActivity when tapped. Alarms are told apart by notificationId, used
 * as the PendingIntent request code.
 */
package io.clef;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import io.clef.controllers.ClefActivity;

import java.util.ArrayList;

public class LocalNotification extends BroadcastReceiver {
    private static String TAG = "LocalNotification";
    private static ArrayList<Integer> scheduledIds = new ArrayList<Integer>();

    @Override
    public void onReceive(Context context, Intent intent) {
        final String title = intent.getStringExtra("title");
        final String message = intent.getStringExtra("message");

        Intent activityIntent = new Intent(context, ClefActivity.class);
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, activityIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setContentIntent(pIntent)
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.notification_mono)
                .setDefaults(Notification.DEFAULT_ALL)
                .setContentTitle(title)
                .setContentText(message);
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The posted id is fixed, so a notification from a later alarm replaces one still on
        // screen, whatever notificationId scheduled it.
        notificationManager.notify(4747, builder.build());
    }

    public static void scheduleNotification(Context context, int notificationId, long triggerTime, String title, String message) {
        Intent localIntent = new Intent(context, LocalNotification.class);
        localIntent.putExtra("title", title);
        localIntent.putExtra("message", message);
        // FLAG_UPDATE_CURRENT means scheduling again with the same id replaces the extras, and set
        // replaces the earlier alarm holding that PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notificationId, localIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP reads triggerTime as milliseconds since the epoch and wakes the device when
        // it fires.
        alarmManager.set(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent);
    }

    public static void cancelNotification(Context context, int notificationId) {
        Intent localIntent = new Intent(context, LocalNotification.class);
        // Extras take no part in PendingIntent matching, so an intent without them and with the
        // same request code finds the scheduled alarm to cancel.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notificationId, localIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }


}
