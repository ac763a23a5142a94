// Stand-in for InstanceID (play-services-iid), which no registry serves: getToken() makes a token
// from a random id made once for this install (kept in this stand-in's SharedPreferences file) and
// the sender id; no network is used.
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.IOException;
import java.util.UUID;

public class InstanceID {
    private static final String PREFS_NAME = "com.google.android.gms.iid";
    private static final String ID_KEY = "id";

    private final SharedPreferences preferences;

    private InstanceID(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context);
    }

    /**
     * @param authorizedEntity the sender id
     * @param scope            e.g. "GCM"
     * @param extras           unused
     * @throws IOException when the sender id is empty
     */
    public String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
        if (authorizedEntity == null || authorizedEntity.trim().isEmpty()) {
            throw new IOException("INVALID_SENDER");
        }
        // The scope is ignored, so here any scope gives one token per sender. Google's InstanceID
        // instead issues tokens per sender and scope.
        return getId() + ":" + authorizedEntity.trim();
    }

    private String getId() {
        synchronized (InstanceID.class) {
            String id = preferences.getString(ID_KEY, null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                preferences.edit().putString(ID_KEY, id).commit();
            }
            return id;
        }
    }
}
