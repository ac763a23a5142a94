package com.renvotra.sinar.adapter;

import android.Manifest;
import android.os.Build;
import android.os.Message;

import com.a.a.a_2;
import com.renvotra.sinar.R;
import com.renvotra.sinar.listeners.ResponseListener;

/**
 * Result of the internet check: it either proceeds to the download or shows a retry dialog.
 */
class PaymentResultListener implements ResponseListener {
final DownloadClickListener clickListener;

PaymentResultListener(DownloadClickListener clickListener) {
	this.clickListener = clickListener;
}

@Override
public void onSuccess(Object data) {
	// Before Android 6.0 the storage permission comes with install. From then on it is requested
	// at run time, with request code 69.
	if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M || a_2.a(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
		clickListener.startDownload();
	}
	else{
		a_2.a(new PermissionResultListener(this), 69, Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}
}

@Override
public void onFailure(Object data) {
	// data must be a Message; its obj becomes the dialog text.
	android.support.v7.app.d.a_2 builder = new android.support.v7.app.d.a_2(clickListener.adapter.context);
	builder.a("Oops!");
	builder.b(""+((Message) data).obj);
	builder.a("Cuba Lagi", new RetryClickListener(this));
	builder.b("Batal", new CancelClickListener(this));
	builder.a(R.mipmap.ic_launcher);
	builder.c();
}
}
