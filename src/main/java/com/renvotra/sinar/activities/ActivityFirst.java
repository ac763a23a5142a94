/*
 * Home screen with a navigation drawer. It lists a header row, loads ad banners from the local
 * cache and then from a web service, and records one location fix as the last known position.
 * onCreate requests fine-location permission, wires pull-to-refresh, starts the registration
 * service when Google Play services are available and refreshes prayer times. Its call to
 * loadInitialData builds the GoogleApiClient that onStart connects and onStop disconnects.
 * Location updates start from onConnected or from the permission result, whichever sees both
 * permission and a connected client, and stop after the first fix.
 */
package com.renvotra.sinar.activities;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.permissions.helper.PermissionHelper;
import com.permissions.helper.PermissionListener;
import com.permissions.helper.PermissionResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renvotra.sinar.R;
import com.renvotra.sinar.adapter.IssueAdapter;
import com.renvotra.sinar.utils.AppConstants;
import com.renvotra.sinar.data.Banner;
import com.renvotra.sinar.data.Issue;
import com.renvotra.sinar.data.LatiLongi;
import com.renvotra.sinar.fragments.MainAnimationFragment;
import com.renvotra.sinar.helper.AppHelper;
import com.renvotra.sinar.cache.AppDataHolder;
import com.renvotra.sinar.listeners.ProgressListener;
import com.renvotra.sinar.listeners.ResponseListener;
import com.renvotra.sinar.services.RegistrationIntentService;
import com.renvotra.sinar.subs.DrawerActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityFirst extends DrawerActivity
        implements MainAnimationFragment.OnFragmentInteractionListener, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {

    AppDataHolder appData;

    private BroadcastReceiver receiver;
    private ListView listView;
    private SwipeRefreshLayout swipeRefresh;

    private GoogleApiClient apiClient;
    private LocationRequest locationRequest;
    /**
     * Latest fix, written only by onLocationChanged.
     */
    private Location lastLocation;

    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * Starts updates if the permission is already held. If the permission is granted later, the
     * permission callback in onCreate starts them instead, provided the client is connected by
     * then.
     */
    @Override
    public void onConnected(Bundle bundle) {
        try {
            if (PermissionHelper.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
                // Open Location Service
                requestLocationUpdates();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * Any interaction from the animation fragment opens the drawer from the left; the uri is not
     * read.
     */
    @Override
    public void onFragmentInteraction(Uri uri) {
        drawerFragment.drawerLayout.openDrawer(Gravity.LEFT);
    }

    @Override
    public void onLocationChanged(Location location) {
        System.out.println("Jordan, onLocationChanged");
        lastLocation = location;
        // Stores the fix as a LatiLongi of strings under the last-location key. For example,
        // latitude 3.139 and longitude 101.6869 become "3.139" and "101.6869".
        new AppHelper().savePreference(this, AppConstants.lastLocationPrefKey, new LatiLongi(lastLocation.getLatitude() + "", lastLocation.getLongitude() + ""), false, false, false);

        // Removing the listener right after storing means each request yields a single fix.
        // Another needs a new requestLocationUpdates call, such as the one made when the client
        // reconnects after onStart.
        removeLocationUpdates();
    }

    /**
     * Balanced power accuracy with a 500 ms interval and a 100 ms fastest interval. Only the first
     * delivered fix is kept, because onLocationChanged removes the listener.
     */
    protected void createLocationRequest() {
        locationRequest = new LocationRequest();

        locationRequest.setInterval(500L);
        locationRequest.setFastestInterval(100L);
        locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
    }

    /**
     * Builds a fresh LocationRequest on each call and registers this activity as the listener on
     * apiClient. Any exception is printed and the request is dropped.
     */
    protected void requestLocationUpdates() {
        try {
            createLocationRequest();

            LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Errors are printed rather than thrown, so onLocationChanged finishes normally after saving
     * the fix.
     */
    protected void removeLocationUpdates() {
        try {
            LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first);

        // Told by RegistrationIntentService when a registration run is over; registered while
        // this screen is resumed.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only logs the token-sent flag from default shared preferences, reading false
                // when the flag was never written.
                Log.i("ActivityFirst", "GCM registration complete, token sent: " + PreferenceManager.getDefaultSharedPreferences(context).getBoolean(AppConstants.tokenSentKey, false));
            }
        };

        // Location Permission
        if (!PermissionHelper.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
            // Request code 69 tags this request. The callback checks the first entry of
            // getPermissions, the only permission asked for here.
            PermissionHelper.request(new PermissionListener() {
                              @Override
                              public void onResult(PermissionResult permissionResult) {
                                  if (permissionResult.isGranted(permissionResult.getPermissions()[0])) {
                                      // Updates are requested only when apiClient exists and is
                                      // connected. Otherwise onConnected does its own
                                      // permission check.
                                      if (apiClient != null && apiClient.isConnected()) {
                                          requestLocationUpdates();
                                      }
                                  }
                              }
                          }, 69, Manifest.permission.ACCESS_FINE_LOCATION
            );
        }

        getSubApplication().isLoading = false;

        // Must run before onStart, because it creates apiClient and onStart calls connect on it
        // without a null check.
        loadInitialData();

        // Swipe to Refresh
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swiperefresh);
        swipeRefresh.setColorScheme(R.color.ColorPrimary, R.color.ColorGreenButtons, R.color.ColorBlueButtons, R.color.ColorOrangeButtons);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh first checks the connection. On success the whole initial load reruns,
                // and the banner call's callbacks stop the spinner.
                new AppHelper().checkInternet(getBaseContext(), new ResponseListener() {
                    @Override
                    public void onSuccess(Object obj) {
                        loadInitialData();
                    }

                    @Override
                    public void onFailure(Object obj) {
                        // On failure no web call runs, so the spinner is stopped here. The toast
                        // shows the obj field of the returned Message, printing "null" if that
                        // field is null.
                        swipeRefresh.setRefreshing(false);

                        Toast.makeText(getBaseContext(), "" + ((Message) obj).obj, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

        // The registration service starts only when Play services are usable. checkPlayServices
        // may instead show an error dialog or finish the activity.
        if (checkPlayServices()) {
            Intent intent = new Intent(this, RegistrationIntentService.class);
            startService(intent);
        }

        getSubApplication().refreshPrayerTimes(this);
    }

    /**
     * Synchronized on the activity, so overlapping calls run one after another. Cached banners are
     * applied first and the list rebuilt so they show at once, then the network fetch runs and
     * rebuilds the list again.
     */
    private synchronized void loadInitialData() {
        // Banners
        Object obj = new AppHelper().readPreference(this, AppConstants.bannersPrefKey, false);
        if (obj != null) {
            // Unchecked cast: the cached object must really be an ArrayList of Banner, or reading
            // an element later throws ClassCastException.
            getSubApplication().banners = (ArrayList<Banner>) obj;
        }

        setupList();

        fetchBanners();

        // The null check keeps one client across refreshes, so connect in onStart and disconnect
        // in onStop always act on the same instance.
        if (apiClient == null) {
            apiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        }
    }

    /**
     * Posts appsName, platform "android" and country "MY" to the banner endpoint. A response is
     * parsed into the shared banner list, cached in preferences, and followed by a rebuild of the
     * list. A status message stops the spinner and closes any showing progress dialog.
     */
    private void fetchBanners() {
        JSONObject json = new JSONObject();
        try {
            json.put("appsName", AppConstants.appTitle);
            json.put("platform", "android");
            json.put("country", "MY");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new AppHelper().callWebService(this, AppConstants.adBannerApiUrl, json, false, 3, new ProgressListener() {
            @Override
            public void onUpdate(Object obj) {
                swipeRefresh.setRefreshing(false);
                String jsonString = (String) obj;
                try {
                    JSONObject jsonObject = new JSONObject(jsonString);
                    // optJSONArray returns null when appBanner is absent. toString then throws,
                    // the catch prints it and the previous banner list is kept, and that list is
                    // still saved and shown below.
                    JSONArray jsonArray = jsonObject.optJSONArray("appBanner");
                    // The TypeToken keeps the generic element type, so Gson builds Banner objects
                    // rather than untyped maps.
                    Type listType = new TypeToken<ArrayList<Banner>>() {
                    }.getType();
                    getSubApplication().banners = new Gson().fromJson(jsonArray.toString(), listType);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Save locally
                new AppHelper().savePreference(ActivityFirst.this, AppConstants.bannersPrefKey, getSubApplication().banners, false, true,
                        false);

                setupList();
            }

            @Override
            public void onStatus(String message) {
                swipeRefresh.setRefreshing(false);
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Replaces the shared issue list with a new one holding only a header item, then attaches a
     * new IssueAdapter. Each call discards items added since the previous call.
     */
    private void setupList() {
        getSubApplication().issues = new ArrayList<>();

        // Main Issue List
        Issue header = new Issue();
        header.isHeader = true;
        getSubApplication().issues.add(header);

        listView = (ListView) findViewById(android.R.id.list);
        adapter = new IssueAdapter(this);
        listView.setAdapter(adapter);
    }

    /**
     * Set by setupList, which creates a new adapter on each call.
     */
    private IssueAdapter adapter;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (appData != null) unregisterReceiver(appData);
    }

    @Override
    protected void onPause() {
        // Paired with the registration in onResume, so the receiver is registered only while the
        // screen is in the foreground.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter(AppConstants.registrationCompleteAction));

        // Get version number
        JSONObject json = new JSONObject();
        try {
            json.put("appsName", AppConstants.appTitle);
            json.put("platform", "android");
            // Only the first three characters of versionName are sent, so "1.0.3" becomes "1.0". A
            // shorter name makes substring throw; the catch prints it and the request goes out
            // without this field.
            json.put("getVersionNumber", getPackageManager().getPackageInfo(getPackageName(), 0).versionName.substring(0,
                    3));
        } catch (Exception e) {
            e.printStackTrace();
        }

        new AppHelper().callWebService(this, AppConstants.versionNumberUrl, json, false, 3, new ProgressListener() {
            @Override
            public void onUpdate(Object obj) {
                // Any update callback from the version call opens the update dialog; the response
                // content is not read here.
                new AppHelper().showUpdateDialog(ActivityFirst.this);
            }

            @Override
            public void onStatus(String message) {

            }
        });

        TextView toolbarTitleText = (TextView) toolbar.findViewById(R.id.tvToolbarTitle);
        toolbarTitleText.setVisibility(View.VISIBLE);
        toolbarTitleText.setText("Sinar Lebaran");
    }

    /**
     * Returns true only when Play services report SUCCESS. A user-fixable problem shows the error
     * dialog with request code 9000, and any other problem logs and finishes the activity; both
     * return false.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this, 9000).show();
            } else {
                Log.i("ActivityFirst iab", "This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }

    @Override
    protected void onStart() {
        // apiClient must already exist here; loadInitialData creates it during onCreate.
        apiClient.connect();
        super.onStart();
    }

    @Override
    protected void onStop() {
        // onStart reconnects the client, after which onConnected requests a fresh fix.
        apiClient.disconnect();
        super.onStop();
    }

}
