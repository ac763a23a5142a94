// Stand-in for the com.permissions.helper runtime-permission library, which no registry serves:
// checks and requests permissions through the current PermissionActivity and hands each request's
// answer to the listener registered for its request code.
package com.permissions.helper;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class PermissionHelper {
    private static Activity currentActivity;
    private static final Map<Integer, PermissionListener> listeners = new HashMap<Integer, PermissionListener>();
    private static final Map<Integer, String[]> requestedPermissions = new HashMap<Integer, String[]>();

    private PermissionHelper() {
    }

    static synchronized void setActivity(Activity activity) {
        currentActivity = activity;
    }

    static synchronized void clearActivity(Activity activity) {
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

    /** False when no PermissionActivity is current. */
    public static synchronized boolean isGranted(String permission) {
        return currentActivity != null
                && ContextCompat.checkSelfPermission(currentActivity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks the user through the current activity; the answer reaches the listener through
     * onRequestPermissionsResult. With no current activity the listener hears at once that nothing
     * was granted.
     */
    public static void request(PermissionListener listener, int requestCode, String... permissions) {
        Activity activity;
        synchronized (PermissionHelper.class) {
            activity = currentActivity;
            if (activity != null) {
                listeners.put(requestCode, listener);
                requestedPermissions.put(requestCode, permissions);
            }
        }
        if (activity == null) {
            listener.onResult(new PermissionResult(permissions, denied(permissions.length)));
            return;
        }
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /**
     * Called by PermissionActivity. An interrupted request comes back with empty arrays; it then
     * counts as denied for the permissions that were asked for.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionListener listener;
        String[] requested;
        synchronized (PermissionHelper.class) {
            listener = listeners.remove(requestCode);
            requested = requestedPermissions.remove(requestCode);
        }
        if (listener == null) {
            return;
        }
        if (permissions.length == 0 && requested != null) {
            permissions = requested;
            grantResults = denied(requested.length);
        }
        listener.onResult(new PermissionResult(permissions, grantResults));
    }

    private static int[] denied(int count) {
        int[] results = new int[count];
        Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        return results;
    }
}
