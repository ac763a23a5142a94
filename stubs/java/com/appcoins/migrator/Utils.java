// Stand-in for the AppCoins SDK's migrator Utils, which no registry serves: startPOA would start
// the SDK's proof-of-attention service; here it only records, once per process, that the app
// asked for it. Nothing is sent anywhere.
package com.appcoins.migrator;

import android.app.Application;
import android.content.Context;
import android.util.Log;

public class Utils {
    private static Application application;

    private Utils() {
    }

    public static synchronized void startPOA(Application app, Context context) {
        if (application == null) {
            application = app;
            Log.d("AppCoins", "Proof of attention started for " + context.getPackageName());
        }
    }
}
