/*
 * Handles the cancel button of the download failure dialog; its click runs no code, and the dialog
 * closes on its own because AlertDialog buttons dismiss it.
 */
package com.renvotra.sinar.adapter;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final StoragePermissionCallback callback;
    final InternetCheckListener internetCheckListener;

    CancelClickListener(StoragePermissionCallback spCallback) {
        callback = spCallback;
        internetCheckListener = null;
    }

    CancelClickListener(InternetCheckListener internetCheckListener) {
        this.internetCheckListener = internetCheckListener;
        callback = null;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
