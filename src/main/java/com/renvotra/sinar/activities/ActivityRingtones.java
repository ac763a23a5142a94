/*
 * Lists ringtones for browsing and purchase. onCreate loads the cached list and the map of
 * downloaded files from preferences into SubApplication, binds a RingtoneAdapter and then calls
 * fetchRingtones. fetchRingtones posts the app name, platform and country to the ringtones URL; on
 * an answer it copies local state onto the server's list, saves it and refreshes the rows.
 * buyRingtone runs an AppcoinsBilling purchase for one row. The list held by SubApplication is the
 * state that all of them read and replace.
 */
package com.renvotra.sinar.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.appcoins.sdk.billing.AppcoinsBilling;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renvotra.sinar.R;
import com.renvotra.sinar.adapter.RingtoneAdapter;
import com.renvotra.sinar.data.Ringtone;
import com.renvotra.sinar.helper.AppHelper;
import com.renvotra.sinar.listeners.ProgressListener;
import com.renvotra.sinar.subs.ToolbarActivity;
import com.renvotra.sinar.utils.AppConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Ringtone list. The cached list and downloaded files show first; the server's list then replaces
 * it, keeping the local state of the ringtones already known.
 */
public class ActivityRingtones extends ToolbarActivity {

    /**
     * Kept as a field so the fetch and purchase callbacks can refresh the rows after they change
     * the shared list.
     */
    private RingtoneAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ringtones);

        // Cached list and files, saved by RingtoneAdapter and DownloadCompleteTask
        Object obj = new AppHelper().readPreference(this, AppConstants.ringtonesPrefKey, false);
        // The cast checks only that the stored object is an ArrayList; its elements are not
        // checked until they are read as Ringtone. A null read gives an empty list, so the merge
        // in the fetch callback always has a list to walk.
        getSubApplication().ringtones = obj != null ? (ArrayList<Ringtone>) obj : new ArrayList<Ringtone>();
        Object filesObj = new AppHelper().readPreference(this, AppConstants.ringtoneFilesPrefKey, false);
        getSubApplication().ringtoneFiles = filesObj != null ? (HashMap<String, String>) filesObj : new HashMap<String, String>();

        ListView listView = (ListView) findViewById(android.R.id.list);
        adapter = new RingtoneAdapter(this);
        listView.setAdapter(adapter);

        // Called last, once the cached list is in SubApplication, because the merge in the
        // callback reads that list.
        fetchRingtones();
    }

    private void fetchRingtones() {
        JSONObject json = new JSONObject();
        try {
            json.put("appsName", AppConstants.appTitle);
            json.put("platform", "android");
            json.put("country", "MY");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new AppHelper().callWebService(this, AppConstants.ringtonesUrl, json, false, 3, new ProgressListener() {
            @Override
            public void onUpdate(Object obj) {
                try {
                    // optJSONArray returns null when appContent is absent or is not an array, and
                    // the toString that follows then throws into the catch. A body that is not a
                    // String or not JSON also ends in the catch.
                    JSONArray jsonArray = new JSONObject((String) obj).optJSONArray("appContent");
                    Type listType = new TypeToken<ArrayList<Ringtone>>() {
                    }.getType();
                    ArrayList<Ringtone> ringtones = new Gson().fromJson(jsonArray.toString(), listType);

                    // A ringtone already in the cache keeps its local state, matched by URL, so a
                    // downloaded file still shows "Dengar".
                    for (Ringtone ringtone : ringtones) {
                        // Each new ringtone walks the whole cached list, so if several cached
                        // entries share one URL, the last one's state wins. A ringtone with a null
                        // URL keeps the values Gson gave it.
                        for (Ringtone cached : getSubApplication().ringtones) {
                            if (ringtone.URL != null && ringtone.URL.equals(cached.URL)) {
                                ringtone.isDownloaded = cached.isDownloaded;
                                ringtone.isDownloading = cached.isDownloading;
                                ringtone.isAquired = cached.isAquired;
                                ringtone.downloadProgress = cached.downloadProgress;
                            }
                        }
                    }
                    // An empty appContent array gives an empty list, which replaces the cache.
                    getSubApplication().ringtones = ringtones;
                } catch (Exception e) {
                    // A missing or malformed list keeps the cached one.
                    e.printStackTrace();
                }

                // Save locally
                new AppHelper().savePreference(ActivityRingtones.this, AppConstants.ringtonesPrefKey, getSubApplication().ringtones, false, true, false);

                // Saving and refreshing also run after a failed parse; in that case the cached
                // list is written back unchanged.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onStatus(String message) {
                // Offline or refused: the cached list stays shown.
            }
        });
    }

    /**
     * "Beli" on a priced ringtone. A paid purchase marks it acquired and lets the adapter start
     * its download on the next bind; an unpaid one leaves it priced.
     */
    public void buyRingtone(final int position) {
        Ringtone ringtone = getSubApplication().ringtones.get(position);
        // The SKU is the ContentCode, or the URL when ContentCode is null or empty. For example,
        // ContentCode "" with URL u gives sku u.
        String sku = ringtone.ContentCode == null || ringtone.ContentCode.equals("") ? ringtone.URL : ringtone.ContentCode;
        AppcoinsBilling.purchase(this, sku, new AppcoinsBilling.PurchaseListener() {
            @Override
            public void onPurchaseFinished(String sku, boolean paid) {
                // markAcquired runs before triggetAutoDownload is set and the rows are refreshed,
                // so the single redraw sees both changes.
                if (paid) {
                    adapter.markAcquired(position);
                    getSubApplication().ringtones.get(position).triggetAutoDownload = true;
                    adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(getBaseContext(), "Pembelian tidak berjaya", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The title is made visible and set on every resume.
        TextView toolbarTitleText = (TextView) toolbar.findViewById(R.id.tvToolbarTitle);
        toolbarTitleText.setVisibility(View.VISIBLE);
        toolbarTitleText.setText("Ringtones");
    }
}
