package com.renvotra.sinar.services;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.iid.InstanceID;
import com.renvotra.sinar.R;
import com.renvotra.sinar.utils.AppConstants;
import com.renvotra.sinar.helper.AppHelper;
import com.renvotra.sinar.listeners.ProgressListener;

import java.io.IOException;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An {@link IntentService} subclass that fetches the GCM registration token, sends it to the
 * backend and subscribes to topics via the {@link GcmPubSub} library.
 */
public class RegistrationIntentService extends IntentService {

    /**
     * Each name is subscribed as "/topics/<name>" on every successful registration run.
     */
    private static final String[] TOPICS = {"global"};

    public RegistrationIntentService() {
        super("RegIntentService");
    }

    /**
     * This runs on the IntentService worker thread, so the blocking token and subscribe calls are
     * allowed here. The sent flag becomes true only if all steps finish without throwing. Any
     * exception resets it to false, so the next run posts the token again.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        try {
            // This blocks until the token for the sender ID in resources is returned, or it
            // throws.
            String myToken = InstanceID.getInstance(this)
                    .getToken(getString(R.string.gcm_defaultSenderId), "GCM", null);
            Log.i("RegIntentService", "GCM Registration Token received");

            // Register with backend
            sendRegistrationToServer(myToken);

            // Subscribe to any topic
            subscribeTopics(myToken);

            // Remember that the token has been sent to the backend, and which token it was.
            sharedPreferences.edit().putBoolean(AppConstants.tokenSentKey, true).putString(AppConstants.sentTokenKey, myToken).apply();
        } catch (Exception e) {
            Log.d("RegIntentService", "Failed to complete token refresh", e);
            // If an exception happens while fetching the new token or updating our registration data
            // on the backend, this ensures that we'll attempt the update at a later time.
            sharedPreferences.edit().putBoolean(AppConstants.tokenSentKey, false).apply();
        }
        // Tells the main screen that this registration run is over.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(AppConstants.registrationCompleteAction));
    }

    /**
     * Sends the registration token to the backend unless this token has already been sent.
     *
     * @param myToken The new token.
     */
    private void sendRegistrationToServer(String myToken) {
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        boolean tokenSent = sharedPreferences.getBoolean(AppConstants.tokenSentKey, false);
        // While the flag is true and the token is the one sent, the backend is not contacted
        // again. A failed run in onHandleIntent or a failed post clears the flag, and a refreshed
        // token is sent as a new one.
        if (tokenSent && myToken.equals(sharedPreferences.getString(AppConstants.sentTokenKey, null))) {
            System.out.println("Farid, GCM already registered with backend");
            return;
        }
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("appsName", AppConstants.appTitle);
            parameters.put("platform", "android");
            parameters.put("country", "MY");
            parameters.put("deviceToken", myToken);
            // The value is seconds, not milliseconds: 1500000000123 ms becomes 1500000000.
            parameters.put("appSubscriptionDate", Calendar.getInstance().getTimeInMillis()/1000);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        System.out.println("Farid, registering GCM with backend");
        // onHandleIntent marks the token as sent once this call returns; a failed post clears the
        // flag again, so the next run posts the token again. The call is made from the main
        // looper, where its answer arrives even after this service's worker thread has ended.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                new AppHelper().callWebService(getBaseContext(), AppConstants.registerUserUrl, parameters, false, 3, new ProgressListener() {
                    @Override
                    public void onUpdate(Object progress) {
                        System.out.println("Farid, registering GCM with backend SUCCESSFUL");
                    }
                    @Override
                    public void onStatus(String message) {
                        System.out.println("Farid, registering GCM with backend FAILED!");
                        sharedPreferences.edit().putBoolean(AppConstants.tokenSentKey, false).apply();
                    }
                });
            }
        });
    }

    /**
     * Subscribe to any GCM topics of interest, as defined by the TOPICS constant.
     *
     * @param myToken GCM token
     * @throws IOException if unable to reach the GCM PubSub service
     */
    private void subscribeTopics(String myToken) throws IOException {
        for (String topic : TOPICS) {
            // A failed subscribe throws IOException up to onHandleIntent, which resets the sent
            // flag.
            GcmPubSub pubSub = GcmPubSub.getInstance(this);
            pubSub.subscribe(myToken, "/topics/" + topic, null);
        }
    }

}
