package com.renvotra.sinar.adapter;

import com.a.a.d;
import com.a.a.g;

/**
 * Starts the download when the check on the first requested permission passes; otherwise nothing
 * happens.
 */
class PermissionResultListener implements d {
final PaymentResultListener paymentListener;

PermissionResultListener(PaymentResultListener paymentListener) {
	this.paymentListener = paymentListener;
}

@Override
public void a(g permissionResult) {
	if(permissionResult.a(permissionResult.a()[0])){
		paymentListener.clickListener.startDownload();
	}
}
}
