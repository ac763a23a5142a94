/*
 * Turns each azan alarm broadcast into a notification. onReceive reads the message, the alarm time
 * and the request code from the intent extras, and creates the channel where the platform needs
 * one. It then posts a high-priority notification that opens ActivityFirst when tapped and clears
 * itself.
 */
package com.renvotra.sinar.broadcastReceivers;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.renvotra.sinar.R;
import com.renvotra.sinar.activities.ActivityFirst;
import com.renvotra.sinar.utils.AppConstants;

/**
 * Receives the azan alarms that ActivityWaktuSolat sets and shows each alarm's message as a
 * notification that opens the main screen. The alarm's request code is the notification id, so
 * the seven prayers of a day show as separate notifications.
 */
public class ReceiverAlarm extends BroadcastReceiver {

    /**
     * The same id names the channel when it is created and when the notification is built, so the
     * two must stay equal.
     */
    private static final String channelId = "azan";

    @Override
    public void onReceive(Context context, Intent intent) {
        String message = intent.getStringExtra(AppConstants.extraAlarmMessage);
        // An intent without the time falls back to the moment of receipt, which becomes the
        // notification's shown time.
        long alarmMilliseconds = intent.getLongExtra(AppConstants.extraAlarmMilliseconds, System.currentTimeMillis());
        int notificationId = 0;
        try {
            // The request code arrives as a String extra. A missing or non-numeric value makes
            // parseInt throw, and the id stays 0, so such alarms share one notification and each
            // replaces the last.
            notificationId = Integer.parseInt(intent.getStringExtra(AppConstants.extraAlarmRequestCode));
        } catch (Exception e) {
            e.printStackTrace();
        }

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // From Android 8.0 a notification shows only on a channel; creating an existing channel
        // again changes nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, "Azan",
                    NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }

        Intent openIntent = new Intent(context, ActivityFirst.class);
        openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The notification id is also the PendingIntent request code, so a code of 3 gives its own
        // PendingIntent, separate from code 4.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, openIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(message)
                .setWhen(alarmMilliseconds)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);

        notificationManager.notify(notificationId, notificationBuilder.build());
    }
}
