// Stand-in for GcmPubSub (play-services-gcm), which no registry serves: subscribe() checks the
// token and the topic name and records the topic in this stand-in's SharedPreferences file; no
// network is used.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

public class GcmPubSub {
    private static final String PREFS_NAME = "com.google.android.gms.gcm.pubsub";
    private static final String TOPICS_KEY = "topics";
    private static final Pattern TOPIC_PATTERN = Pattern.compile("/topics/[a-zA-Z0-9-_.~%]+");

    private final SharedPreferences preferences;

    private GcmPubSub(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static GcmPubSub getInstance(Context context) {
        // Each call here builds a new instance, while the library's getInstance returns one shared
        // instance; the topics still persist in the shared preferences file.
        return new GcmPubSub(context);
    }

    public void subscribe(String registrationToken, String topic, Bundle extras) throws IOException {
        if (registrationToken == null || registrationToken.isEmpty()) {
            throw new IOException("Invalid registration token: " + registrationToken);
        }
        if (topic == null || !TOPIC_PATTERN.matcher(topic).matches()) {
            throw new IOException("Invalid topic name: " + topic);
        }
        synchronized (GcmPubSub.class) {
            Set<String> topics = new HashSet<String>(preferences.getStringSet(TOPICS_KEY, new HashSet<String>()));
            topics.add(topic);
            preferences.edit().putStringSet(TOPICS_KEY, topics).commit();
        }
    }
}
