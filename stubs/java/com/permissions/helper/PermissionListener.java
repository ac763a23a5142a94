// Stand-in for the com.permissions.helper runtime-permission library, which no registry serves:
// the callback that PermissionHelper.request answers.
package com.permissions.helper;

public interface PermissionListener {
    void onResult(PermissionResult result);
}
