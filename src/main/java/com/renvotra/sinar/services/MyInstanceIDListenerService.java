package com.renvotra.sinar.services;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

/**
 * Restarts the GCM registration when the InstanceID token is refreshed.
 */
public class MyInstanceIDListenerService extends InstanceIDListenerService {

    /**
     * Called if InstanceID token is updated.
     */
    @Override
    public void onTokenRefresh() {
        // Fetch updated Instance ID token and notify our app's server of any changes (if applicable).
        Intent intent = new Intent(this, RegistrationIntentService.class);
        // Fetching the token and subscribing block on the network, so they run on the
        // IntentService worker thread.
        startService(intent);
    }
}
