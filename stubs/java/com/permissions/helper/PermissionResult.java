// Stand-in for the com.permissions.helper runtime-permission library, which no registry serves:
// the permissions of one request and whether each was granted.
package com.permissions.helper;

import android.content.pm.PackageManager;

public class PermissionResult {
    private final String[] permissions;
    private final int[] grantResults;

    PermissionResult(String[] permissions, int[] grantResults) {
        this.permissions = permissions;
        this.grantResults = grantResults;
    }

    public String[] getPermissions() {
        return permissions;
    }

    /** True when the permission was part of this request and was granted. */
    public boolean isGranted(String permission) {
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (permissions[i].equals(permission)) {
                return grantResults[i] == PackageManager.PERMISSION_GRANTED;
            }
        }
        return false;
    }
}
