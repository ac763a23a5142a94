/*
 * Lists greetings to share. onCreate loads the cached list into SubApplication, binds a
 * SalamAdapter and calls fetchSalams. fetchSalams posts the app name, platform and country to the
 * greetings URL. On a valid answer it replaces the list outright, with no local state merged, then
 * saves the list and refreshes the rows.
 */
package com.renvotra.sinar.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renvotra.sinar.R;
import com.renvotra.sinar.adapter.SalamAdapter;
import com.renvotra.sinar.data.Salam;
import com.renvotra.sinar.helper.AppHelper;
import com.renvotra.sinar.listeners.ProgressListener;
import com.renvotra.sinar.subs.ToolbarActivity;
import com.renvotra.sinar.utils.AppConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Greetings to share. The cached list shows first and the server's list replaces it.
 */
public class ActivitySalamDedikasi extends ToolbarActivity {

    /**
     * Kept as a field so the fetch callback can refresh the rows.
     */
    private SalamAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_salam_dedikasi);

        Object obj = new AppHelper().readPreference(this, AppConstants.salamsPrefKey, false);
        // The cast checks only the ArrayList type, not its elements. A missing preference gives an
        // empty list.
        getSubApplication().salams = obj != null ? (ArrayList<Salam>) obj : new ArrayList<Salam>();

        ListView listView = (ListView) findViewById(android.R.id.list);
        adapter = new SalamAdapter(this);
        listView.setAdapter(adapter);

        fetchSalams();
    }

    private void fetchSalams() {
        JSONObject json = new JSONObject();
        try {
            json.put("appsName", AppConstants.appTitle);
            json.put("platform", "android");
            json.put("country", "MY");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new AppHelper().callWebService(this, AppConstants.salamsUrl, json, false, 3, new ProgressListener() {
            @Override
            public void onUpdate(Object obj) {
                try {
                    // A missing appContent makes optJSONArray return null, and the toString that
                    // follows throws into the catch, so the cached list stays. An empty array
                    // replaces the list with an empty one.
                    JSONArray jsonArray = new JSONObject((String) obj).optJSONArray("appContent");
                    Type listType = new TypeToken<ArrayList<Salam>>() {
                    }.getType();
                    getSubApplication().salams = new Gson().fromJson(jsonArray.toString(), listType);
                } catch (Exception e) {
                    // A missing or malformed list keeps the cached one.
                    e.printStackTrace();
                }

                // Save locally
                new AppHelper().savePreference(ActivitySalamDedikasi.this, AppConstants.salamsPrefKey, getSubApplication().salams, false, true, false);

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

    @Override
    protected void onResume() {
        super.onResume();
        // The title is made visible and set on every resume.
        TextView toolbarTitleText = (TextView) toolbar.findViewById(R.id.tvToolbarTitle);
        toolbarTitleText.setVisibility(View.VISIBLE);
        toolbarTitleText.setText("Salam Dedikasi");
    }
}
