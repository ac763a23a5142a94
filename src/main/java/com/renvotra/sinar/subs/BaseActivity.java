/*
 * Base class for the app's screens. It opens the user database helper in onCreate and closes it in
 * onDestroy, and sets the visible, active, interactive, paused, stopped and destroyed flags in
 * each lifecycle callback. It also uses the application's shared isLoading flag to close screens.
 * Pressing back on ActivityFirst sets the flag, any BaseActivity that resumes while it is set
 * finishes itself, and ActivityFirst clears it when it resumes or is destroyed.
 */
package com.renvotra.sinar.subs;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.permissions.helper.PermissionActivity;
import com.renvotra.sinar.R;
import com.renvotra.sinar.activities.ActivityFirst;
import com.renvotra.sinar.database.UserDatabaseHelper;

import java.util.List;

import mobi.belvara.nativeadslib.NativeAdUnit;

public class BaseActivity extends PermissionActivity {
    public UserDatabaseHelper databaseHelper;
    public SQLiteDatabase writableDatabase;
    public SQLiteDatabase readableDatabase;
    public boolean visible;
    public boolean active;
    public boolean interactive;
    public boolean paused;
    public boolean stopped;
    public boolean destroyed;

    public DownloadManager downloadManager;
    public ProgressDialog progressDialog;

    //ads
    public View contentView;
    public List<NativeAdUnit> nativeAds;
    public int adPosition;

    public SubApplication getSubApplication() {
        return (SubApplication) getApplication();
    }

    @Override
    public void onBackPressed() {
        // The check compares simple class names, ignoring case, so only a class whose simple name
        // equals ActivityFirst's takes this branch.
        if (getClass().getSimpleName().equalsIgnoreCase(ActivityFirst.class.getSimpleName())) {
            Toast.makeText(getBaseContext(), "Jumpa Lagi", Toast.LENGTH_SHORT).show();
            // Set before the back press finishes this screen, so a screen that resumes before
            // ActivityFirst's onDestroy clears the flag finishes too.
            getSubApplication().isLoading = true;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.visible = true;
        this.active = false;
        this.interactive = false;
        this.paused = false;
        this.stopped = false;
        this.destroyed = false;
        // The helper and both database handles are ready before super.onCreate, so subclass code
        // run from there can already use them.
        this.databaseHelper = new UserDatabaseHelper(this);
        this.readableDatabase = this.databaseHelper.getReadableDatabase();
        this.writableDatabase = this.databaseHelper.getWritableDatabase();
        super.onCreate(savedInstanceState);
        this.progressDialog = new ProgressDialog(this);
    }

    @Override
    protected void onDestroy() {
        this.visible = false;
        this.active = false;
        this.interactive = false;
        // After onDestroy, paused and stopped stay true along with destroyed.
        this.paused = true;
        this.stopped = true;
        this.destroyed = true;
        if (getClass().getSimpleName().equalsIgnoreCase(ActivityFirst.class.getSimpleName())) {
            getSubApplication().isLoading = false;
        }
        // Closes both handles opened in onCreate.
        this.databaseHelper.close();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        this.visible = false;
        this.active = false;
        this.interactive = false;
        this.paused = true;
        this.stopped = false;
        this.destroyed = false;
        super.onPause();
    }

    @Override
    protected void onResume() {
        this.visible = true;
        this.active = true;
        this.interactive = true;
        this.paused = false;
        this.stopped = false;
        this.destroyed = false;
        super.onResume();
        // A screen resumed while the flag is set finishes at once; ActivityFirst also clears the
        // flag, so the screens after it resume normally.
        if (getSubApplication().isLoading) {
            // Go back
            if (getClass().getSimpleName().equalsIgnoreCase(ActivityFirst.class.getSimpleName())) {
                getSubApplication().isLoading = false;
            }
            finish();
        } else {
            // Found only on the non-finishing path; it is null if the layout has no view with the
            // container ID.
            contentView = findViewById(R.id.container);
        }
    }

    @Override
    protected void onStart() {
        this.visible = true;
        this.active = true;
        this.interactive = false;
        this.paused = false;
        this.stopped = false;
        this.destroyed = false;
        super.onStart();
    }

    @Override
    protected void onStop() {
        this.visible = false;
        this.active = false;
        this.interactive = false;
        this.paused = true;
        this.stopped = true;
        this.destroyed = false;
        // The ad list is dropped on each stop, so code that uses it must load it again after a
        // restart.
        nativeAds = null;
        super.onStop();
    }

    @Override
    public void startActivity(Intent intent) {
        // Passes the intent to the platform unchanged.
        super.startActivity(intent);
    }
}
