package com.renvotra.sinar.adapter;

import android.Manifest;
import android.os.Build;
import android.os.Message;
import android.support.v7.app.AlertDialog;

import com.renvotra.sinar.R;
import com.renvotra.sinar.listeners.ResponseListener;

/**
 * Receives the internet check result. Success moves on to the storage permission; failure offers a
 * retry.
 */
class StoragePermissionCallback implements ResponseListener {
    final RingtoneClickListener clickListener;

    StoragePermissionCallback(RingtoneClickListener ringtoneClickListener) {
        clickListener = ringtoneClickListener;
    }

    @Override
    public void onSuccess(Object result) {
        // From API 23 on, write access is requested at runtime before downloading. Older versions
        // go straight to the download.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !com.a.a.a_2.a(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            com.a.a.d permissionListener = new PermissionResultHandler(this);
            String[] permissions = new String[1];
            permissions[0] = Manifest.permission.WRITE_EXTERNAL_STORAGE;
            com.a.a.a_2.a(permissionListener, 69, permissions);
        } else {
            clickListener.startDownload();
        }
    }

    @Override
    public void onFailure(Object result) {
        // Show the failure message with a retry option
        AlertDialog.Builder builder = new AlertDialog.Builder(clickListener.adapter.context);
        builder.a("Oops!");
        // The failure result must be a Message; its obj is shown as text, and a null obj appears
        // as "null".
        builder.b("" + ((Message) result).obj);
        // Retry runs the whole internet and permission sequence again.
        builder.a("Cuba Lagi", new RetryClickListener(this));
        builder.b("Batal", new CancelClickListener(this));
        builder.a(R.mipmap.ic_launcher);
        builder.c();
    }
}
