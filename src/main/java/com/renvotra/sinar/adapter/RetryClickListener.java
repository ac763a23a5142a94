package com.renvotra.sinar.adapter;

import android.content.DialogInterface;

class RetryClickListener implements DialogInterface.OnClickListener {
    final StoragePermissionCallback callback;

    RetryClickListener(StoragePermissionCallback spCallback) {
        callback = spCallback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Clicks the action button again, so its label must still be the download label for the
        // check to run.
        callback.clickListener.holder.actionButton.performClick();
    }
}
