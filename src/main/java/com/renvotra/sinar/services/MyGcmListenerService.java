package com.renvotra.sinar.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GcmListenerService;
import com.renvotra.sinar.R;
import com.renvotra.sinar.activities.ActivityFirst;
import com.renvotra.sinar.activities.ActivityHadithHarian;
import com.renvotra.sinar.utils.AppConstants;
import com.renvotra.sinar.helper.AppHelper;
import com.renvotra.sinar.subs.SubApplication;

public class MyGcmListenerService extends GcmListenerService {

    private static final String channelId = "push";

    /**
     * Called when message is received.
     *
     * @param from SenderID of the sender.
     * @param data Data bundle containing message data as key/value pairs.
     *             For Set of keys use data.keySet().
     */
    @Override
    public void onMessageReceived(String from, Bundle data) {
        String message = data.getString("message");
        Log.d("MyGcmListenerService", "From: " + from);
        Log.d("MyGcmListenerService", "Message: " + message);

        // Both branches are empty, so topic and direct messages take the same path.
        if (from.startsWith("/topics/")) {
            // message received from some topic.
        } else {
            // normal downstream message.
        }

        sendNotification(message);
    }

    /**
     * Create and show a simple notification containing the received GCM message.
     *
     * @param message GCM message received.
     */
    private void sendNotification(String message) {
        Intent intent = new Intent(this, ActivityFirst.class);
        // When AppHelper reports a keyword in the message, the push is handled as a hadith
        // message: it is dropped if the user opted out, and otherwise stored and opened in
        // ActivityHadithHarian.
        if (new AppHelper().containsKeyword(message)) {
            Object hadithSubscribed = new AppHelper().readPreference(getBaseContext(), AppConstants.hadithSubscriptionPrefKey, false);
            // A null preference counts as subscribed; only an explicit false suppresses the
            // notification.
            if (hadithSubscribed != null) {
                if (!(boolean) hadithSubscribed) {
                    // Not subscribed
                    return;
                }
            }
            // Store the incoming push into shared preference
            new AppHelper().savePreference(getBaseContext(), AppConstants.hadithLatestPrefKey, message, false, false, false);

            // isLoading is cleared so that BaseActivity.onResume does not finish the activity
            // opened from this notification.
            intent = new Intent(this, ActivityHadithHarian.class);
            ((SubApplication) getApplication()).isLoading = false;
        }

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets this pending intent launch the activity only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(getResources().getString(R.string.app_name))
                .setContentText(message)
                .setTicker(getResources().getString(R.string.app_name))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setOngoing(false)
                .setAutoCancel(true)
                .setShowWhen(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android 8.0 a notification shows only on a channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(channelId,
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }

        // A fixed ID of 0 makes each new push replace the previous notification instead of adding
        // another.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }
}
