// Stand-in for GcmListenerService (play-services-gcm), which no registry serves: a Service that
// takes a message from its start intent, the "from" extra as the sender and the other extras as
// the data Bundle, and hands it to onMessageReceived on the calling (main) thread.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class GcmListenerService extends Service {

    public abstract void onMessageReceived(String from, Bundle data);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            Bundle extras = intent != null ? intent.getExtras() : null;
            if (extras != null) {
                Bundle data = new Bundle(extras);
                String from = data.getString("from");
                data.remove("from");
                onMessageReceived(from, data);
            }
        } finally {
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
