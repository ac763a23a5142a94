/*
 * Receives the internet check result for a ringtone download. On success it starts the download
 * directly, or on Android 6.0 and later first asks for write storage permission if it is not yet
 * granted. On failure it shows a dialog with a retry button that clicks the row's action button
 * again and a cancel button.
 */
package com.renvotra.sinar.adapter;

import android.Manifest;
import android.os.Build;
import android.os.Message;
import android.support.v7.app.AlertDialog;

import com.permissions.helper.PermissionHelper;
import com.renvotra.sinar.R;
import com.renvotra.sinar.listeners.ResponseListener;

class StoragePermissionCallback implements ResponseListener {
    final RingtoneClickListener clickListener;

    StoragePermissionCallback(RingtoneClickListener ringtoneClickListener) {
        clickListener = ringtoneClickListener;
    }

    @Override
    public void onSuccess(Object result) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !PermissionHelper.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            PermissionHelper.request(new PermissionResultHandler(this), 69, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            clickListener.startDownload();
        }
    }

    @Override
    public void onFailure(Object result) {
        // Show the failure message with a retry option
        AlertDialog.Builder builder = new AlertDialog.Builder(clickListener.adapter.context);
        builder.setTitle("Oops!");
        // The failure result must be an android.os.Message; its obj is shown as text, and a null
        // obj appears as "null".
        builder.setMessage("" + ((Message) result).obj);
        builder.setPositiveButton("Cuba Lagi", new RetryClickListener(this));
        builder.setNegativeButton("Batal", new CancelClickListener(this));
        builder.setIcon(R.mipmap.ic_launcher);
        builder.show();
    }
}
