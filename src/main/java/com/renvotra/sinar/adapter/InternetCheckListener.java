/*
 * Reacts to the outcome of the internet check for one download. On success it starts the download
 * through the DownloadClickListener, first asking for the storage permission where needed. On
 * failure it shows a dialog whose buttons pass this listener on to RetryClickListener or
 * CancelClickListener.
 */
package com.renvotra.sinar.adapter;

import android.Manifest;
import android.os.Build;
import android.os.Message;
import android.support.v7.app.AlertDialog;

import com.permissions.helper.PermissionHelper;
import com.renvotra.sinar.R;
import com.renvotra.sinar.listeners.ResponseListener;

/**
 * Result of the internet check: it either proceeds to the download or shows a retry dialog.
 */
class InternetCheckListener implements ResponseListener {
/**
 * The row's click handler: its adapter's context hosts the dialog, and its startDownload does the
 * download.
 */
final DownloadClickListener clickListener;

InternetCheckListener(DownloadClickListener clickListener) {
	this.clickListener = clickListener;
}

@Override
public void onSuccess(Object data) {
	// Before Android 6.0 the storage permission comes with install. From then on it is requested
	// at run time, with request code 69.
	if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M || PermissionHelper.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
		clickListener.startDownload();
	}
	else{
		// This listener is passed on to PermissionResultListener, so that object holds the same
		// click handler through it.
		PermissionHelper.request(new PermissionResultListener(this), 69, Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}
}

@Override
public void onFailure(Object data) {
	// data must be a Message; its obj becomes the dialog text.
	AlertDialog.Builder builder = new AlertDialog.Builder(clickListener.adapter.context);
	builder.setTitle("Oops!");
	builder.setMessage(""+((Message) data).obj);
	builder.setPositiveButton("Cuba Lagi", new RetryClickListener(this));
	builder.setNegativeButton("Batal", new CancelClickListener(this));
	builder.setIcon(R.mipmap.ic_launcher);
	builder.show();
}
}
