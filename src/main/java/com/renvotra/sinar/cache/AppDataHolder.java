/*
 * An empty BroadcastReceiver whose onReceive does nothing with any intent it gets.
 */
package com.renvotra.sinar.cache;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receiver slot of ActivityFirst, which unregisters it on destroy when it is set. It acts on no
 * broadcast.
 */
public class AppDataHolder extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

    }
}
