package com.renvotra.sinar.adapter;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final StoragePermissionCallback callback;

    CancelClickListener(StoragePermissionCallback spCallback) {
        callback = spCallback;
    }

    /**
     * Does nothing to the row; the dialog closes on its own.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
