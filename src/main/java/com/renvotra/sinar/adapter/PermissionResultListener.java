/*
 * Starts the wallpaper download once the first permission in the result is granted; any other
 * result does nothing.
 */
package com.renvotra.sinar.adapter;

import com.permissions.helper.PermissionListener;
import com.permissions.helper.PermissionResult;

class PermissionResultListener implements PermissionListener {
final InternetCheckListener internetCheckListener;

PermissionResultListener(InternetCheckListener internetCheckListener) {
	this.internetCheckListener = internetCheckListener;
}

@Override
public void onResult(PermissionResult permissionResult) {
	if(permissionResult.isGranted(permissionResult.getPermissions()[0])){
		internetCheckListener.clickListener.startDownload();
	}
}
}
