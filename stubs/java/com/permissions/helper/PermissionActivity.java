// Stand-in for the com.permissions.helper runtime-permission library, which no registry serves:
// its activity base, which makes itself PermissionHelper's current activity and hands permission
// answers to PermissionHelper.
package com.permissions.helper;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class PermissionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PermissionHelper.setActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PermissionHelper.setActivity(this);
    }

    @Override
    protected void onDestroy() {
        PermissionHelper.clearActivity(this);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
