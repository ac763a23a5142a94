package com.renvotra.sinar.adapter;

import com.a.a.d;
import com.a.a.g;

class PermissionResultHandler implements d {
    final StoragePermissionCallback callback;

    PermissionResultHandler(StoragePermissionCallback spCallback) {
        callback = spCallback;
    }

    @Override
    public void a(g result) {
        // Start the download once the permission is granted
        if (result.a(result.a()[0])) {
            // The download starts only if the first requested permission was granted. Otherwise
            // nothing happens.
            callback.clickListener.startDownload();
        }
    }
}
