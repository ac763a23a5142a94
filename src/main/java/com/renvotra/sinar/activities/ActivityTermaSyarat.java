/*
 * Shows the terms of use. onCreate only inflates the layout, and onResume makes the title visible
 * and sets it, using the toolbar field inherited from ToolbarActivity.
 */
package com.renvotra.sinar.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renvotra.sinar.R;
import com.renvotra.sinar.subs.ToolbarActivity;

/**
 * Terms of use. All content comes from the layout.
 */
public class ActivityTermaSyarat extends ToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terma_syarat);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The title is made visible and set on every resume.
        TextView toolbarTitleText = (TextView) toolbar.findViewById(R.id.tvToolbarTitle);
        toolbarTitleText.setVisibility(View.VISIBLE);
        toolbarTitleText.setText("Terma & Syarat");
    }
}
