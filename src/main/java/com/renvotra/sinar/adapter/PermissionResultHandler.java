/*
 * Receives the result of the storage permission request that StoragePermissionCallback starts. It
 * calls startDownload only when the first requested permission was granted; a denial leaves the
 * row as it is.
 */
package com.renvotra.sinar.adapter;

import com.permissions.helper.PermissionListener;
import com.permissions.helper.PermissionResult;

class PermissionResultHandler implements PermissionListener {
    final StoragePermissionCallback callback;

    PermissionResultHandler(StoragePermissionCallback spCallback) {
        callback = spCallback;
    }

    @Override
    public void onResult(PermissionResult result) {
        // Start the download once the permission is granted
        if (result.isGranted(result.getPermissions()[0])) {
            callback.clickListener.startDownload();
        }
    }
}
