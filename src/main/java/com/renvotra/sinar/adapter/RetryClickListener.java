/*
 * Handles the retry button of a failure dialog by clicking the row's action button again, so that
 * button's click listener runs once more with its current label.
 */
package com.renvotra.sinar.adapter;

import android.content.DialogInterface;

class RetryClickListener implements DialogInterface.OnClickListener {
    final StoragePermissionCallback callback;
    final InternetCheckListener internetCheckListener;

    RetryClickListener(StoragePermissionCallback spCallback) {
        callback = spCallback;
        internetCheckListener = null;
    }

    RetryClickListener(InternetCheckListener internetCheckListener) {
        this.internetCheckListener = internetCheckListener;
        callback = null;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Exactly one source is set, depending on which constructor was used; the internet check
        // listener is tried first.
        if (internetCheckListener != null) {
            internetCheckListener.clickListener.holder.actionButton.performClick();
        } else {
            callback.clickListener.holder.actionButton.performClick();
        }
    }
}
