package com.renvotra.sinar.adapter;

import com.permissions.helper.PermissionListener;
import com.permissions.helper.PermissionResult;

/**
 * Starts the download when the check on the first requested permission passes; otherwise nothing
 * happens.
 */
class PermissionResultListener implements PermissionListener {
final PaymentResultListener paymentListener;

PermissionResultListener(PaymentResultListener paymentListener) {
	this.paymentListener = paymentListener;
}

@Override
public void onResult(PermissionResult permissionResult) {
	if(permissionResult.isGranted(permissionResult.getPermissions()[0])){
		paymentListener.clickListener.startDownload();
	}
}
}
