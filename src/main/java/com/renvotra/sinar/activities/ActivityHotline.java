/*
 * Hotline screen that shows a fixed layout and, whenever it resumes, makes the toolbar title
 * visible with the text Hotline.
 */
package com.renvotra.sinar.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renvotra.sinar.R;
import com.renvotra.sinar.subs.ToolbarActivity;

public class ActivityHotline extends ToolbarActivity {

    private void setupViews() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotline);

        setupViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set in onResume rather than onCreate, so the title is applied again each time this
        // screen returns to the foreground.
        TextView toolbarTitleText = (TextView) toolbar.findViewById(R.id.tvToolbarTitle);
        toolbarTitleText.setVisibility(View.VISIBLE);
        toolbarTitleText.setText("Hotline");
    }
}
